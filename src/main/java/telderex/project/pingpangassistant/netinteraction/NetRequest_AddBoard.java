/*
 * Carries a new message-board post made of a user number, a name and the content. The same three
 * values go out both as a JSON object from getTotalString and as a parameter map, under the same
 * keys, so a sender can use either form. The setters trim and replace null with an empty string,
 * so neither form ever holds a null value.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_AddBoard extends NetRequest {
	
	//number name content
	
	private static final String STRING_NET_CMDKEY_NUMBER						= "number";							// 编号
	private static final String STRING_NET_CMDKEY_NAME								= "name";								// 姓名
	private static final String STRING_NET_CMDKEY_CONTENT						= "content";						// 内容
	
	private String number; 															// 用户ID
	private String name; 																// 姓名
	private String content; 														// 内容

	public NetRequest_AddBoard() {
		super();
		// Replaces the base NET_CMD_NONE, so getRequestUrl resolves to the add-board page and the
		// code matches CmdFactory's case for this class.
		cmdCode = INetInteraction.NET_CMD_ADDBOARD;
		name = "";
		number = "";
		content = "";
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

	public void setName(String name) {
		this.name = name;
		if(this.name == null) {
			this.name = "";
		}
		this.name = this.name.trim();
	}

	public String getName() {
		return name;
	}
	
	public void setContent(String content) {
		this.content = content;
		if(this.content == null) {
			this.content = "";
		}
		this.content = this.content.trim();
	}

	public String getContent() {
		return content;
	}
	
	/**
	 * Builds an object with the number, name and content keys through org.json, which escapes
	 * quotes and other special characters in the content.
	 */
	@Override
	public String getTotalString() {
		String totalString = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			
			jsonTotal.put(STRING_NET_CMDKEY_NUMBER, number);
			jsonTotal.put(STRING_NET_CMDKEY_NAME, name);
			jsonTotal.put(STRING_NET_CMDKEY_CONTENT, content);
			
			totalString += jsonTotal.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
			totalString = "";
		}
		
		return totalString;
	}
	
	/**
	 * A new map on each call, so changing it does not touch the request's fields.
	 */
	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> mapParams = new HashMap<String, String>();
		
		mapParams.put(STRING_NET_CMDKEY_NUMBER, number);
		mapParams.put(STRING_NET_CMDKEY_NAME, name);
		mapParams.put(STRING_NET_CMDKEY_CONTENT, content);
		
		return mapParams;
	}

	/**
	 * Clears the three fields to their constructor values but keeps cmdCode, so the instance still
	 * targets the same page.
	 */
	@Override
	public void reset() {
		super.reset();
		number = "";
		name = "";
		content = "";
	}

}
