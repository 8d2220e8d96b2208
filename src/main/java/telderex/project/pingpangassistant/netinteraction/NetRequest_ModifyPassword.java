/*
 * Password-change request for NET_CMD_MODIFYPASSWORD, sending the account ("number") together with
 * the old and new passwords ("oldPwd", "newPwd"). The setters map null to empty, so serialization
 * never meets a null field; only the account is trimmed. Each time getTotalString or
 * getParamsNameValue runs, both passwords are passed through MD5Util.getMD5 and upper-cased. The
 * two methods produce the same three keys and values, and reset returns all three fields to empty.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_ModifyPassword extends NetRequest {
	private final static String STRING_NET_CMDKEY_USERNAME = "number";
	private final static String STRING_NET_CMDKEY_OLDPASSWORD = "oldPwd";
	private final static String STRING_NET_CMDKEY_NEWPASSWORD = "newPwd";
	
	/**
	 * Fields left unset stay empty and are still sent, so all three keys are present even when
	 * nothing was entered.
	 */
	private String userName;
	private String oldPassword;
	private String newPassword;
	
	public NetRequest_ModifyPassword() {
		cmdCode = INetInteraction.NET_CMD_MODIFYPASSWORD;
		userName = "";
		oldPassword = "";
		newPassword = "";
	}
	
	public void setUserName(String newUserName){
		userName = newUserName;
		// Null becomes empty and surrounding whitespace is cut before storing.
		if(userName == null) userName = "";
		
		userName = userName.trim();
	}
	public String getUserName(){
		return userName;
	}
	
	public void setOldPassword(String newOldPassword){
		oldPassword = newOldPassword;
		// Null becomes empty but the value is not trimmed, so whitespace is digested as typed;
		// setNewPassword behaves the same way.
		if(oldPassword == null) oldPassword = "";
	}
	public String getOldPassword(){
		return oldPassword;
	}
	
	public void setNewPassword(String newNewPassword){
		newPassword = newNewPassword;
		if(newPassword == null) newPassword = "";
	}
	public String getNewPassword(){
		return newPassword;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal = null;
		
		try {
			jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, userName);
			// Old and new passwords are digested separately, so equal inputs give equal text under
			// both keys.
			jsonTotal.put(STRING_NET_CMDKEY_OLDPASSWORD, MD5Util.getMD5(oldPassword).toUpperCase());
			jsonTotal.put(STRING_NET_CMDKEY_NEWPASSWORD, MD5Util.getMD5(newPassword).toUpperCase());
			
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
		paramsNameValue.put(STRING_NET_CMDKEY_OLDPASSWORD, MD5Util.getMD5(oldPassword).toUpperCase());
		paramsNameValue.put(STRING_NET_CMDKEY_NEWPASSWORD, MD5Util.getMD5(newPassword).toUpperCase());
		
		return paramsNameValue;
	}
	
	@Override
	public void reset() {
		super.reset();
		userName = "";
		oldPassword = "";
		newPassword = "";
	}
}
