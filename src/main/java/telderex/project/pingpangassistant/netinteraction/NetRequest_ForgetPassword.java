/*
 * Sends the account name for a password-recovery request, both as a one-field JSON body and as a
 * parameter map. In this class the user name travels under the key "number", the same key other
 * requests use for the user number.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_ForgetPassword extends NetRequest {
	
	private static final String STRING_NET_CMDKEY_USERNAME							= "number";							// 编号
	
	private String userName; 															// 用户名

	public NetRequest_ForgetPassword() {
		super();
		// Selects "Get_RetrievePwd.aspx" through NetInteractionHelper.
		cmdCode = INetInteraction.NET_CMD_FORGETPASSWORD;
		userName = "";
	}

	/**
	 * Null becomes an empty string and the rest is trimmed, so " alice " is sent as "alice".
	 */
	public void setUserName(String userName) {
		this.userName = userName;
		if(this.userName == null) {
			this.userName = "";
		}
		this.userName = this.userName.trim();
	}

	public String getUserName() {
		return userName;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, userName);
			
			totalString += jsonTotal.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
			totalString = "";
		}
		
		return totalString;
	}
	
	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> mapParams = new HashMap<String, String>();
		
		mapParams.put(STRING_NET_CMDKEY_USERNAME, userName);
		
		return mapParams;
	}

	@Override
	public void reset() {
		// Clears only the user name, and cmdCode stays as set in the constructor.
		super.reset();
		userName = "";
	}

}
