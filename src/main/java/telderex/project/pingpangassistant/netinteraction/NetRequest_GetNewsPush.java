/*
 * Builds the news push request carrying one time string under the key time. getTotalString sends
 * it as JSON text and getParamsNameValue as a map. The constructor sets the news-push command code
 * and starts time empty.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequest_GetNewsPush extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		try {
			JSONObject jsonTotal = new JSONObject();
			jsonTotal.put(STRING_NET_CMDKEY_TIME, time);
			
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
		
		result.put(STRING_NET_CMDKEY_TIME, time);
		
		return result;
	}
	
	/**
	 * Only the superclass state is reset here, so a time given to setTime stays in place
	 * afterwards.
	 */
	@Override
	public void reset() {
		super.reset();
	}
	
	
	
	/**
	 * Null is stored as empty and other text is trimmed.
	 */
	public void setTime(String newTime) {
		time = newTime;
		if(time == null) {
			time = "";
		}
		time = time.trim();
	}
	
	public String getTime() {
		return time;
	}
	
	
	
	private static final String STRING_NET_CMDKEY_TIME = "time"; // 时间
	
	private String time = "";
	
	
	
	
	// 构造
	public NetRequest_GetNewsPush() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETNEWSPUSH;

		time = "";
	}
}
