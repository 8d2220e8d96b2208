/*
 * Builds the more-list request. getTotalString returns an empty JSON object's text, "{}", while
 * getParamsNameValue passes on whatever map the superclass builds and adds nothing.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.Map;

import org.json.JSONObject;

public class NetRequest_GetMoreList extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		JSONObject jsonTotal = new JSONObject();
		
		strResult += jsonTotal.toString();
		
		return strResult;
	}

	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> result = super.getParamsNameValue();
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
	}
	
	
	// 构造
	public NetRequest_GetMoreList() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETMORELIST;
	}
}
