/*
 * Builds the mobile list request, whose single parameter, the news type, is sent under the key
 * type as JSON text or as a map. The type is pinned to StaticDataDefines.NEWS_TYPE_MOBILE. With no
 * setter, only the constructor and reset assign it, both to that same constant, and the
 * constructor also sets the mobile-list command code.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetMobileList extends NetRequest {
	
	@Override
	public String getTotalString() {
		String strResult = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_TYPE, DataTypeHelper.intToString(type));
			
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
		
		result.put(STRING_NET_CMDKEY_TYPE, DataTypeHelper.intToString(type));
		
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
		type = StaticDataDefines.NEWS_TYPE_MOBILE;
	}
	
	
	
	private static final String STRING_NET_CMDKEY_TYPE = "type"; // 类型
	
	private int type = StaticDataDefines.NEWS_TYPE_MOBILE;
	
	
	
	
	// 构造
	public NetRequest_GetMobileList() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETMOBILELIST;
		
		type = StaticDataDefines.NEWS_TYPE_MOBILE;
	}
}
