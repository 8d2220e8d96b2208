/*
 * Builds the request body for the INetInteraction.NET_CMD_GETSERVICELIST command. The body carries
 * a single "type" value, which is fixed to StaticDataDefines.NEWS_TYPE_SERVICE. getTotalString
 * emits that value as one-key JSON text, and getParamsNameValue emits the same value as a
 * name/value map. reset sets it back to the service type.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetServiceList extends NetRequest {
	private final static String STRING_NET_CMDKEY_TYPE = "type";
	/**
	 * No setter exists and the field is private, so type only ever holds NEWS_TYPE_SERVICE; it is
	 * sent as text from DataTypeHelper.intToString.
	 */
	private int type = StaticDataDefines.NEWS_TYPE_SERVICE;
	
	public NetRequest_GetServiceList() {
		cmdCode = INetInteraction.NET_CMD_GETSERVICELIST;
		type = StaticDataDefines.NEWS_TYPE_SERVICE;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal = null;
		
		try {
			jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_TYPE, DataTypeHelper.intToString(type));
			
			totalString += jsonTotal.toString();
		} catch (JSONException e) {
			// On a JSON failure the caller gets an empty string, never partial JSON.
			totalString = "";
			
			e.printStackTrace();
		}
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> paramsNameValue = new HashMap<String, String>();
		paramsNameValue.put(STRING_NET_CMDKEY_TYPE, DataTypeHelper.intToString(type));
		
		return paramsNameValue;
	}

	@Override
	public void reset() {
		super.reset();
		type = StaticDataDefines.NEWS_TYPE_SERVICE;
	}
}
