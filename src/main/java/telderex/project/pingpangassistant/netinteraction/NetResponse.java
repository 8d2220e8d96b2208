/*
 * Base for turning server replies into a success or failure outcome. setTotalString resets state,
 * rejects null or blank input, then parses a JSON object and treats a non-zero "errorcode" as
 * failure. On failure it fills errorCode and errorInfo through errorCodeToErrorInfo, which
 * subclasses override with command-specific messages. getErrorCode and getErrorInfo hide leftover
 * values whenever the response succeeded. The static helpers trimXml, trimBrackets and
 * trimHeadTail prepare raw reply text before parsing.
 */
package telderex.project.pingpangassistant.netinteraction;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetResponse implements INetResponse {
	protected int cmdCode = INetInteraction.NET_CMD_NONE;
	/**
	 * When false, subclasses skip the errorcode parse and mark the reply successful outright.
	 */
	protected boolean hasResponseCode = true;
	/**
	 * Starts as failed, so a response that is never parsed, or fails to parse, reads as
	 * unsuccessful.
	 */
	protected int responseCode = NET_RESPONSECODE_FAILED;
	protected int errorCode = 0;
	protected String errorInfo = "";
	
	
	@Override
	public int getCmdCode() {
		return cmdCode;
	}
	
	@Override
	public int getCmdType() {
		return INetInteraction.NET_CMDTYPE_RESPONSE;
	}

	
	@Override
	public boolean isHasResponseCode() {
		return hasResponseCode;
	}

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public int getErrorCode() {
		// On success 0 is returned even if errorCode still holds an earlier value.
		return (responseCode == NET_RESPONSECODE_SUCCESS) ? 0 : errorCode;
	}

	@Override
	public String getErrorInfo() {
		return (responseCode == NET_RESPONSECODE_SUCCESS) ? "" : errorInfo;
	}


	@Override
	public String getTotalString() {
		return "";
	}

	@Override
	public boolean setTotalString(String totalString) {
		boolean result = false;
		
		JSONObject jsonTotal;
		String totalJsonString = "";
		// This local shadows the field; the field is written explicitly through this.errorCode
		// only when the code is non-zero.
		int errorCode = 0;
		
		this.reset();
		
		totalJsonString = trimHeadTail(totalString);
		if(totalJsonString == null) return result;

		totalJsonString = totalJsonString.trim();
		// Empty or whitespace-only text returns false and leaves the failed state that reset set.
		if(totalJsonString.equals("")) return result;
		

		// Success is assumed before parsing and is overturned only by a non-zero errorcode or a
		// parse error, so a JSON object without an errorcode key counts as success.
		responseCode = NET_RESPONSECODE_SUCCESS;
		this.errorCode = 0;
		this.errorInfo = "";
		try {
			jsonTotal = new JSONObject(totalJsonString);
			
			if(jsonTotal.has("errorcode") && !jsonTotal.isNull("errorcode")){
				// A value that is not an int throws JSONException and takes the catch path.
				errorCode = jsonTotal.getInt("errorcode");
				
				if(errorCode != 0){
					responseCode = NET_RESPONSECODE_FAILED;
					this.errorCode = errorCode;
					this.errorInfo = errorCodeToErrorInfo(errorCode);
					// An override may return null; the message is normalized to empty, trimmed
					// text.
					if(this.errorInfo == null) this.errorInfo = "";
					this.errorInfo = this.errorInfo.trim();
				}
			}
			
			result = true;
		} catch (JSONException e) {
			this.reset();
			
			responseCode = NET_RESPONSECODE_FAILED;
			// On malformed JSON the result stays false and a fixed error text is stored instead of
			// a mapped one.
			this.errorInfo = "异常";
			
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void reset() {
		responseCode = NET_RESPONSECODE_FAILED;
		errorCode = 0;
		errorInfo = "";
	}
	
	/**
	 * Strips the XML declaration and the string element that wrap a web-service reply, leaving the
	 * inner text; null becomes empty. Only those exact literal tags are removed, so any other
	 * prefix or attribute order is left in place.
	 */
	public static String trimXml(String totalString){
		return (totalString == null) ? "" : totalString.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "").replace("<string xmlns=\"http://service.example/\">", "").replace("</string>", "").trim();
	}
	// Removes only the [ and ] that wrap the whole body, so brackets inside field values stay.
	public static String trimBrackets(String totalString){
		String trimmed = (totalString == null) ? "" : totalString.trim();
		return (trimmed.startsWith("[") && trimmed.endsWith("]")) ? trimmed.substring(1, trimmed.length() - 1).trim() : trimmed;
	}
	/**
	 * Maps null to empty and otherwise returns the text as given.
	 */
	public static String trimHeadTail(String totalString){
		return (totalString == null) ? "" : totalString;
	}

	@Override
	public String errorCodeToErrorInfo(int errorCode) {
		// Default mapping for all codes; subclasses override it to add their own cases and fall
		// back here.
		return NetInteractionHelper.errorCodeToErrorInfo(errorCode);
	}
}
