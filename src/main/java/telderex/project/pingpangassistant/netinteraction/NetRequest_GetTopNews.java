/*
 * Request for the NET_CMD_GETTOPNEWS command that carries no parameters: getTotalString always
 * yields the text of an empty JSON object and getParamsNameValue an empty map, so only the command
 * code set in the constructor identifies it.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetRequest_GetTopNews extends NetRequest {
	public NetRequest_GetTopNews() {
		cmdCode = INetInteraction.NET_CMD_GETTOPNEWS;
	}

	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal = null;
		
		jsonTotal = new JSONObject();
		
		totalString += jsonTotal.toString();
		
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue() {
		// A new empty map is built on every call, so nothing added to it carries over to later
		// calls.
		Map<String, String> paramsNameValue = new HashMap<String, String>();
		
		return paramsNameValue;
	}

	@Override
	public void reset() {
		super.reset();
		
	}
}
