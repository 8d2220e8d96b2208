/*
 * Builds the login picture request, which carries no parameters. getTotalString yields an empty
 * JSON object's text, "{}", and getParamsNameValue an empty new map. The constructor adds only the
 * login-pic command code.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetRequest_GetLoginPic extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		JSONObject jsonTotal = new JSONObject();
		
		strResult += jsonTotal.toString();
		
		return strResult;
	}

	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> result = new HashMap();
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
	}
	
	
	// 构造
	public NetRequest_GetLoginPic() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETLOGINPIC;
	}
}
