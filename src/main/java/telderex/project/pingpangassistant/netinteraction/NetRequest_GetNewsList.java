/*
 * Builds the news list request, whose only parameter is the news type, sent under the key type as
 * JSON text or as a map after DataTypeHelper.intToString. The type has no setter, so it stays at
 * StaticDataDefines.NEWS_TYPE_NEWS. The constructor and reset are its only writers and both
 * restore that constant, and the constructor also sets the news-list command code.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetNewsList extends NetRequest {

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
		type = StaticDataDefines.NEWS_TYPE_NEWS;
	}
	
	
	
	private static final String STRING_NET_CMDKEY_TYPE = "type"; // 类型
	
	private int type = StaticDataDefines.NEWS_TYPE_NEWS;
	
	
	
	
	// 构造
	public NetRequest_GetNewsList() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETNEWSLIST;
		
		type = StaticDataDefines.NEWS_TYPE_NEWS;
	}
}
