/*
 * Registration request for NET_CMD_REGISTER with six keys: account ("number"), display name,
 * password, check code, IMEI and client type. The text setters turn null into empty and trim,
 * except the password, which is kept as typed. The password is passed through MD5Util.getMD5 and
 * upper-cased only when a body is built. getTotalString emits the keys as JSON and
 * getParamsNameValue as a map, with identical values. The type field has no setter; both the
 * constructor and reset fix it to "Android".
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_Register extends NetRequest {
	private final static String STRING_NET_CMDKEY_USERNAME = "number";
	private final static String STRING_NET_CMDKEY_NAME = "name";
	private final static String STRING_NET_CMDKEY_PASSWORD = "pwd";
	private final static String STRING_NET_CMDKEY_CHECKCODE = "code";
	private final static String STRING_NET_CMDKEY_IMEI = "IMEI";
	private final static String STRING_NET_CMDKEY_TYPE = "type";
	
	private String userName;
	private String name;
	private String password;
	private String checkCode;
	private String imei;
	/**
	 * Always "Android": the constructor and reset set it and there is no setter, so every
	 * registration reports that client type.
	 */
	private String type;
	
	public NetRequest_Register() {
		cmdCode = INetInteraction.NET_CMD_REGISTER;
		userName = "";
		name = "";
		password = "";
		checkCode = "";
		imei = "";
		type = "Android";
	}
	
	public void setUserName(String newUserName){
		userName = newUserName;
		if(userName == null) userName = "";
		
		userName = userName.trim();
	}
	public String getUserName(){
		return userName;
	}
	
	public void setName(String newName){
		name = newName;
		if(name == null) name = "";
		
		name = name.trim();
	}
	public String getName(){
		return name;
	}
	
	public void setPassword(String newPassword){
		password = newPassword;
		// Not trimmed, so spaces typed around a password remain part of the digested value.
		if(password == null) password = "";
	}
	public String getPassword(){
		return password;
	}
	
	public void setCheckCode(String newCheckCode){
		checkCode = newCheckCode; 
		if(checkCode == null) checkCode = "";
		
		// Trimming strips pasted whitespace, e.g. "4821\n" is stored as "4821".
		checkCode = checkCode.trim();
	}
	public String getCheckCode(){
		return checkCode;
	}
	
	public void setIMEI(String newIMEI){
		imei = newIMEI; 
		if(imei == null) imei = "";
		
		imei = imei.trim();
	}
	public String getIMEI(){
		return imei;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal = null;
		
		try {
			jsonTotal = new JSONObject();
			
			// Empty fields are still written, so the body always contains all six keys whichever
			// setters were called.
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, userName);
			jsonTotal.put(STRING_NET_CMDKEY_NAME, name);
			jsonTotal.put(STRING_NET_CMDKEY_PASSWORD, MD5Util.getMD5(password).toUpperCase());
			jsonTotal.put(STRING_NET_CMDKEY_CHECKCODE, checkCode);
			jsonTotal.put(STRING_NET_CMDKEY_IMEI, imei);
			jsonTotal.put(STRING_NET_CMDKEY_TYPE, type);
			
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
		paramsNameValue.put(STRING_NET_CMDKEY_NAME, name);
		paramsNameValue.put(STRING_NET_CMDKEY_PASSWORD, MD5Util.getMD5(password).toUpperCase());
		paramsNameValue.put(STRING_NET_CMDKEY_CHECKCODE, checkCode);
		paramsNameValue.put(STRING_NET_CMDKEY_IMEI, imei);
		paramsNameValue.put(STRING_NET_CMDKEY_TYPE, type);
		
		return paramsNameValue;
	}
	
	@Override
	public void reset() {
		super.reset();
		userName = "";
		name = "";
		password = "";
		checkCode = "";
		imei = "";
		// Restores the fixed client type while clearing the user-supplied fields, matching the
		// values the constructor sets.
		type = "Android";
	}
}
