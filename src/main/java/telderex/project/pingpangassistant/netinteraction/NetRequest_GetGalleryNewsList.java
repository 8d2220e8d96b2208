/*
 * Builds the gallery news list request, which takes no parameters. getTotalString returns the text
 * of an empty JSON object, "{}", and getParamsNameValue returns an empty new map. Only the command
 * code set in the constructor tells it apart.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetRequest_GetGalleryNewsList extends NetRequest {

	@Override
	public String getTotalString() {
		String strResult = "";
		
		JSONObject jsonTotal = new JSONObject();
		
		strResult += jsonTotal.toString();
		
		return strResult;
	}

	@Override
	public Map<String, String> getParamsNameValue() {
		Map<String, String> result = new HashMap();
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
	}
	
	
	// 构造
	public NetRequest_GetGalleryNewsList() {
		super();
		
		cmdCode = INetInteraction.NET_CMD_GETGALLERYNEWSLIST;
	}
}
