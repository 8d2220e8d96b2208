/*
 * Request for NET_CMD_UPBOARD pairing a trimmed, non-null "number" string with a numeric "id". The
 * id is a long converted to text with DataTypeHelper.longToString, so both getTotalString and
 * getParamsNameValue carry only string values. reset restores the empty number and id 0, the same
 * state the constructor sets.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_UpBoard extends NetRequest {
	private final static String STRING_NET_CMDKEY_NUMBER = "number";
	private final static String STRING_NET_CMDKEY_ID = "id";
	
	private String number;
	/**
	 * Holds 0 until setId is called, and that zero is sent like any other id.
	 */
	private long id;
	
	public NetRequest_UpBoard() {
		cmdCode = INetInteraction.NET_CMD_UPBOARD;
		
		number = "";
		id = 0;
	}
	
	public void setNumber(String newNumber){
		number = newNumber;
		if(number == null) number = "";
		
		number = number.trim();
	}
	public String getNumber(){
		return number;
	}
	
	public void setId(long newId){
		id = newId;
	}
	public long getId(){
		return id;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal = null;
		
		try {
			jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_NUMBER, number);
			// The converted text is what gets put, so in the JSON body the id is a string value
			// rather than a number.
			jsonTotal.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(id));
			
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
		paramsNameValue.put(STRING_NET_CMDKEY_NUMBER, number);
		paramsNameValue.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(id));
		
		return paramsNameValue;
	}
	
	@Override
	public void reset() {
		super.reset();
		number = "";
		id = 0;
	}
}
