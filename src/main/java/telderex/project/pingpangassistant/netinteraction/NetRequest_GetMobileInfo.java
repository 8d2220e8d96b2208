/*
 * Builds the mobile-info request for one long id, sent under the key id via
 * DataTypeHelper.longToString. getTotalString sends it as one-key JSON text and getParamsNameValue
 * as a one-entry map. The constructor sets the mobile-info command code, and construction and
 * reset leave id at 0 until setId is called.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetMobileInfo extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(id));
			
			strResult += jsonTotal.toString();
		} 
		catch (JSONException e) {
			strResult = "";
			e.printStackTrace();
		}
		
		return strResult;
	}

	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> result = new HashMap();
		
		result.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(id));
		
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
		id = 0;
	}

	
	
	public void setId(long newId) {
		id = newId;
	}
	
	public long getId() {
		return id;
	}
	

	
	private static final String STRING_NET_CMDKEY_ID = "id";
	
	private long id = 0;
	
	
	
	// 构造
	public NetRequest_GetMobileInfo() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETMOBILEINFO;
		
		id = 0;
	}
}
