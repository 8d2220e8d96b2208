/*
 * Base class for outgoing requests. It reports the request type and builds the URL from cmdCode
 * through NetInteractionHelper. Its defaults are a non-POST request with an empty parameter map
 * and an empty JSON object as the body. Subclasses set cmdCode in their constructors and override
 * the body, the parameters and reset.
 */
package telderex.project.pingpangassistant.netinteraction;

import java.util.HashMap;
import java.util.Map;

public abstract class NetRequest implements INetRequest {
	
	protected boolean post; 													// 请求方式
	protected int cmdCode;														// 命令代码

	public NetRequest() {
		super();
		post = false;
		// Stays NET_CMD_NONE until a subclass constructor assigns its own code, and getRequestUrl
		// is built from it.
		cmdCode = INetInteraction.NET_CMD_NONE;
	}

	@Override
	public int getCmdType() {
		return INetInteraction.NET_CMDTYPE_REQUEST;
	}
	
	@Override
	public int getCmdCode() {
		return cmdCode;
	}
	
	@Override
	public String getTotalString() {
		String totalString = "";
		
		totalString += STRING_NETREQUEST_CMDXML_HEAD;
		
		// The default body is an empty JSON object.
		totalString += "{}";
		
		totalString += STRING_NETREQUEST_CMDXML_TAIL;
		
		return totalString;
	}
	
	@Override
	public boolean setTotalString(String stringTotal) {
		// Returns false because a request is not filled from text here.
		return false;
	}
	
	@Override
	public String getRequestUrl() {
		return "/" + NetInteractionHelper.cmdCodeToString(cmdCode);
	}
	
	@Override
	public boolean isPost() {
		return post;
	}
	
	@Override
	public Map<String, String> getParamsNameValue() {
		// A new map on each call, so callers may add to it freely.
		Map<String, String> mapParams = new HashMap<String, String>();
		
		return mapParams;
	}
	
	@Override
	public void reset() {
		
	}
	
}
