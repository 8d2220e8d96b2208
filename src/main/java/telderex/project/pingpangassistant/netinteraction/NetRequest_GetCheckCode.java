/*
 * Builds the check-code request carrying one user name under the key "number". getTotalString
 * emits it as a one-key JSON text and getParamsNameValue as a one-entry map. The constructor sets
 * the check-code command code, and reset empties the name after the superclass reset.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetCheckCode extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, userName);
			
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
		
		result.put(STRING_NET_CMDKEY_USERNAME, userName);
		
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
		userName = "";
	}
	
	
	
	/**
	 * Null becomes an empty string and surrounding whitespace is trimmed, so "  abc " is stored as
	 * "abc" and userName is never null.
	 */
	public void setUserName(String newUserName) {
		userName = newUserName;
		if(userName == null) {
			userName = "";
		}
		userName = userName.trim();
	}
	
	public String getUserName() {
		return userName;
	}
	
	
	
	private static final String STRING_NET_CMDKEY_USERNAME = "number"; // 用户名
	
	private String userName = "";
	
	
	
	// 构造
	public NetRequest_GetCheckCode() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETCHECKCODE;

		userName = "";
	}
}
