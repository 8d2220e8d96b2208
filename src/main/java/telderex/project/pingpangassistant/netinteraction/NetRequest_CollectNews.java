/*
 * Asks to add one news item to a user's collection. The fields, keys and encoding are the same as
 * in the cancel request, and only cmdCode differs, which selects "Save_News.aspx" instead of
 * "Delete_News.aspx". The ID is turned into text by DataTypeHelper for both the JSON body and the
 * parameter map.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_CollectNews extends NetRequest {
	
	private static final String STRING_NET_CMDKEY_NUMBER							= "number";							// 编号
	private static final String STRING_NET_CMDKEY_ID									= "id";									// ID
	
	private String number; 																// 用户ID
	private long id; 																			// ID

	public NetRequest_CollectNews() {
		super();
		cmdCode = INetInteraction.NET_CMD_COLLECTNEWS;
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
	 * No range check is made, so an ID left at 0 is sent as that value.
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
	 * Clears number and id but keeps cmdCode for reuse.
	 */
	@Override
	public void reset() {
		super.reset();
		number = "";
		id = 0;
	}

}
