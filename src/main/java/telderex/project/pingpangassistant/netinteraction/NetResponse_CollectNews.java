/*
 * Interprets the NET_CMD_COLLECTNEWS reply, a bare numeric code inside an XML string element.
 * setTotalString unwraps it with trimXml, rebuilds it as {"errorcode":n} and lets
 * NetResponse.setTotalString decide the outcome, so only 0 succeeds. Failure messages come from
 * this class's errorCodeToErrorInfo, which adds a case for code 1 on top of -2 and -1.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_CollectNews extends NetResponse {

	public NetResponse_CollectNews() {
		cmdCode = INetInteraction.NET_CMD_COLLECTNEWS;
		hasResponseCode = true;
		
	}
	
	@Override
	public boolean setTotalString(String totalString) {
		boolean result = true;
		
		String totalJsonString;
		
		String jsonString;
		String replyString;
		int replyCode = 0;
		
		//自定义代码处理--开始
		replyString = trimXml(totalString);
		// Text other than "0" is converted by DataTypeHelper.stringToInt, and whatever it returns
		// becomes the errorcode.
		if(replyString.equals("0")) replyCode = 0;
		else replyCode = DataTypeHelper.stringToInt(replyString);
		
		jsonString = "";
		
		//enter the json string---start
		jsonString += "{";
		jsonString += "\"errorcode\":" + DataTypeHelper.intToString(replyCode);
		jsonString += "}";
		//enter the json string---end
		
		totalString = jsonString;
		//自定义代码处理--完毕
		
		this.reset();
		
		if(hasResponseCode){
			if(super.setTotalString(totalString) == false) return false;
			
			// Returns early after a failure code; result stays true because parsing itself
			// succeeded.
			if(responseCode != NET_RESPONSECODE_SUCCESS) return result;
		} else {
			responseCode = NET_RESPONSECODE_SUCCESS;
		}
		
		
		totalJsonString = trimHeadTail(totalString);
		
		if(totalJsonString == null) return result;
		
		totalJsonString = totalJsonString.trim();
		if(totalJsonString.equals("")) return result;
		
		return result;
	}
	
	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public String errorCodeToErrorInfo(int errorCode) {
		String errorInfo = "";
		
		switch (errorCode) {
		case -2:
			errorInfo = "未知错误";
			break;
		case -1:
			errorInfo = "用户不存在";
			break;
		case 0:
			errorInfo = "成功";
			break;
		// Code 1 is non-zero, so the base parser treats it as failure: responseCode becomes
		// failed, errorCode 1, and this message is stored.
		case 1:
			errorInfo = "已收藏";
			break;
		default:
			errorInfo = NetInteractionHelper.errorCodeToErrorInfo(errorCode);
			break;
		}
		
		return errorInfo;
	}
}
