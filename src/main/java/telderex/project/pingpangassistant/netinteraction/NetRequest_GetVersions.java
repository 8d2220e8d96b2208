/*
 * Parameterless request for NET_CMD_GETVERSIONS: its body is always an empty JSON object, and
 * unlike the sibling requests its parameter map comes from the NetRequest base implementation.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.Map;

import org.json.JSONObject;

public class NetRequest_GetVersions extends NetRequest {
	public NetRequest_GetVersions() {
		cmdCode = INetInteraction.NET_CMD_GETVERSIONS;
		
	}

	@Override
	public String getTotalString() {
		String totalString = "";
		JSONObject jsonTotal = null;
		
		jsonTotal = new JSONObject();
		
		totalString += jsonTotal.toString();
		
		return totalString;
	}

	@Override
	public Map<String, String> getParamsNameValue() {
		// Whatever NetRequest supplies is returned unchanged; this class adds no keys.
		return super.getParamsNameValue();
	}
	
	@Override
	public void reset() {
		super.reset();
		
	}

}
