/*
 * Builds the my-board request, sending the account number under the key number as JSON text or as
 * a map. The constructor sets the my-board command code, and reset empties the number after
 * calling the superclass reset.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetMyBoard extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_NUMBER, number);
			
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
		
		result.put(STRING_NET_CMDKEY_NUMBER, number);
		
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
		number = "";
	}
	
	
	
	/**
	 * A null argument is stored as empty and any other value is trimmed, so getNumber never
	 * returns null.
	 */
	public void setNumber(String newNumber) {
		number = newNumber;
		if(number == null) {
			number = "";
		}
		number = number.trim();
	}
	
	public String getNumber() {
		return number;
	}
	
	
	
	private static final String STRING_NET_CMDKEY_NUMBER = "number"; // 帐号
	
	private String number = "";
	
	
	
	// 构造
	public NetRequest_GetMyBoard() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETMYBOARD;

		number = "";
	}
}
