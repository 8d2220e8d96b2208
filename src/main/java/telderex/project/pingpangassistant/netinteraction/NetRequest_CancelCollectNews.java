/*
 * Asks to remove one news item from a user's collection, identified by the user number and the
 * numeric news ID. The ID is converted to text with DataTypeHelper.longToString before it goes
 * into both the JSON body and the parameter map, so both forms carry it as a string.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_CancelCollectNews extends NetRequest {
	
	private static final String STRING_NET_CMDKEY_NUMBER							= "number";							// 编号
	private static final String STRING_NET_CMDKEY_ID									= "id";									// ID
	
	private String number; 																// 用户ID
	private long id; 																			// ID

	public NetRequest_CancelCollectNews() {
		super();
		// Selects "Delete_News.aspx" through NetInteractionHelper.
		cmdCode = INetInteraction.NET_CMD_CANCELCOLLECTNEWS;
		number = "";
		id = 0;
	}

	public void setNumber(String number) {
		this.number = number;
		if(this.number == null) {
			this.number = "";
		}
		this.number = this.number.trim();
	}

	public String getNumber() {
		return number;
	}

	/**
	 * Any long is accepted without a range check, so 0, the default, or a negative ID is sent as
	 * given.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_NUMBER, number);
			jsonTotal.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(id));
			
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
		
		mapParams.put(STRING_NET_CMDKEY_NUMBER, number);
		mapParams.put(STRING_NET_CMDKEY_ID, DataTypeHelper.longToString(id));
		
		return mapParams;
	}

	/**
	 * Keeps cmdCode, so a reused instance still goes to the same page.
	 */
	@Override
	public void reset() {
		super.reset();
		number = "";
		id = 0;
	}

}
