/*
 * Login request for NET_CMD_LOGIN, sending the account under the key "number" and the password
 * under "pwd". The setters normalize their input, so neither field is ever null. getTotalString
 * and getParamsNameValue encode the same two values. The password is passed through MD5Util.getMD5
 * and upper-cased only when a body is built, so the typed text stays in the field until reset
 * clears both.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_Login extends NetRequest {
	private final static String STRING_NET_CMDKEY_USERNAME = "number";
	private final static String STRING_NET_CMDKEY_PASSWORD = "pwd";
	
	private String userName;
	private String password;
	
	public NetRequest_Login() {
		cmdCode = INetInteraction.NET_CMD_LOGIN;
		userName = "";
		password = "";
	}
	
	public void setUserName(String newUserName){
		userName = newUserName;
		// Null becomes empty and surrounding whitespace is cut, e.g. " 138 " is stored as "138".
		if(userName == null) userName = "";
		
		userName = userName.trim();
	}
	public String getUserName(){
		return userName;
	}
	
	public void setPassword(String newPassword){
		// Unlike the user name, the password is not trimmed, so leading or trailing spaces become
		// part of what MD5Util.getMD5 receives.
		password = newPassword;
		if(password == null) password = "";
	}
	public String getPassword(){
		return password;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal = null;
		
		try {
			jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, userName);
			// The digest is recomputed from the current password on every call.
			jsonTotal.put(STRING_NET_CMDKEY_PASSWORD, MD5Util.getMD5(password).toUpperCase());
			
			totalString += jsonTotal.toString();
		} catch (JSONException e) {
			totalString = "";
			
			e.printStackTrace();
		}
		return totalString;
	}
	
	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> paramsNameValue = new HashMap<String, String>();
		paramsNameValue.put(STRING_NET_CMDKEY_USERNAME, userName);
		paramsNameValue.put(STRING_NET_CMDKEY_PASSWORD, MD5Util.getMD5(password).toUpperCase());
		
		return paramsNameValue;
	}
	
	@Override
	public void reset() {
		super.reset();
		userName = "";
		password = "";
	}
}
