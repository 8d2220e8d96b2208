/*
 * Builds the paged mien list request, sending pageIndex under the key PageIndex after
 * DataTypeHelper.intToString. getTotalString sends it as JSON text and getParamsNameValue as a
 * one-entry map. The constructor sets the mien-list command code.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetMienList extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_PAGEINDEX, DataTypeHelper.intToString(pageIndex));
			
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
		
		result.put(STRING_NET_CMDKEY_PAGEINDEX, DataTypeHelper.intToString(pageIndex));
		
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
		// Reset, the constructor and the field initializer all use page 0 here, while the board
		// request in this package starts at page 1.
		pageIndex = 0;
	}

	
	
	public void setPageIndex(int newPageIndex) {
		pageIndex = newPageIndex;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}
	

	
	private static final String STRING_NET_CMDKEY_PAGEINDEX = "PageIndex"; // 页码
	
	private int pageIndex = 0;
	
	
	
	// 构造
	public NetRequest_GetMienList() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETMIENLIST;
		
		pageIndex = 0;
	}
}
