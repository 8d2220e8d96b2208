/*
 * Builds the notice news list request, which sends the count in top under the key top after
 * DataTypeHelper.intToString. getTotalString sends it as JSON text and getParamsNameValue as a
 * map. The field initializer, the constructor and reset all take it from
 * StaticDataDefines.GETNOTICENEWSLIST_TOP_DEFAULT, and the constructor sets the notice-list
 * command code.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetNoticeNewsList extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_TOP, DataTypeHelper.intToString(top));
			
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
		
		result.put(STRING_NET_CMDKEY_TOP, DataTypeHelper.intToString(top));
		
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
		top = StaticDataDefines.GETNOTICENEWSLIST_TOP_DEFAULT;
	}
	
	
	
	/**
	 * The value is stored as given, with no range check, so zero or a negative count reaches both
	 * encoders unchanged.
	 */
	public void setTop(int newTop) {
		top = newTop;
	}
	
	public int getTop() {
		return top;
	}
	
	
	
	private static final String STRING_NET_CMDKEY_TOP = "top"; // 条数
	
	private int top = StaticDataDefines.GETNOTICENEWSLIST_TOP_DEFAULT;
	
	
	
	// 构造
	public NetRequest_GetNoticeNewsList() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETNOTICENEWSLIST;
		
		top = StaticDataDefines.GETNOTICENEWSLIST_TOP_DEFAULT;
	}
}
