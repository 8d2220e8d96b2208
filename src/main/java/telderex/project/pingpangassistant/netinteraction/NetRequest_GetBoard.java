/*
 * Builds the paged board request. The page number in pageIndex goes out under the key PageIndex,
 * as text from DataTypeHelper.intToString. getTotalString sends it as a one-key JSON text and
 * getParamsNameValue as a one-entry map. The constructor sets the board command code, and both
 * construction and reset start the page at 1.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetBoard extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_PAGEINDEX, DataTypeHelper.intToString(pageIndex));
			
			strResult += jsonTotal.toString();
		} 
		catch (JSONException e) {
			// A failed put yields an empty string instead of partial JSON, so callers get empty
			// output rather than an exception.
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
		pageIndex = 1;
	}

	
	
	public void setPageIndex(int newPageIndex) {
		pageIndex = newPageIndex;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}

	
	private static final String STRING_NET_CMDKEY_PAGEINDEX = "PageIndex"; // 页码
	
	private int pageIndex = 1;
	
	
	
	// 构造
	public NetRequest_GetBoard() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETBOARD;
		
		pageIndex = 1;
	}
}
