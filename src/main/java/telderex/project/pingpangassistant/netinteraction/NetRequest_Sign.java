/*
 * Sign request for NET_CMD_SIGN that sends the account ("number"), a name and a coordinates string
 * ("Coordinates"). Each setter maps null to empty. The account and name are trimmed, while
 * coordinates are stored exactly as given, so their format is entirely up to the caller.
 * getTotalString and getParamsNameValue send the three values unchanged, and reset empties them.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_Sign extends NetRequest {
	private final static String STRING_NET_CMDKEY_USERNAME = "number";
	private final static String STRING_NET_CMDKEY_NAME = "name";
	private final static String STRING_NET_CMDKEY_COORDINATES = "Coordinates";
	
	private String userName;
	private String name;
	/**
	 * Opaque text: nothing in this class parses or validates it before sending.
	 */
	private String coordinates;
	
	public NetRequest_Sign() {
		cmdCode = INetInteraction.NET_CMD_SIGN;
		userName = "";
		name = "";
		coordinates = "";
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
	
	public void setCoordinates(String newCoordinates){
		coordinates = newCoordinates;
		// Not trimmed, unlike the other fields, so any spacing inside or around the coordinate
		// text is sent as is.
		if(coordinates == null) coordinates = "";
	}
	public String getCoordinates(){
		return coordinates;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal = null;
		
		try {
			jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_USERNAME, userName);
			jsonTotal.put(STRING_NET_CMDKEY_NAME, name);
			// The key is capitalized, unlike the others; both bodies read it from the same
			// constant, so renaming it changes the JSON and the map together.
			jsonTotal.put(STRING_NET_CMDKEY_COORDINATES, coordinates);
			
			totalString += jsonTotal.toString();
		} catch (JSONException e) {
			// Any JSON error yields an empty body instead of a partial one.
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
		paramsNameValue.put(STRING_NET_CMDKEY_COORDINATES, coordinates);
		
		return paramsNameValue;
	}
	
	@Override
	public void reset() {
		super.reset();
		userName = "";
		name = "";
		coordinates = "";
	}
}
