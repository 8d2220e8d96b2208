/*
 * Turns the server's reply to a sign-in request into a one-field JSON object and passes it to the
 * parent NetResponse parser, which sets responseCode; errorCodeToErrorInfo maps the code to a
 * message. For example the reply "-3" becomes {"errorcode":-3}, reported as already signed in.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_Sign extends NetResponse {
	
	public NetResponse_Sign(){
		super();
		cmdCode = INetInteraction.NET_CMD_SIGN;
		hasResponseCode = true;
	}

	@Override
	public boolean setTotalString(String totalString) {
		String trimedXmlString = trimXml(totalString);
		int iResult;
		// Only the exact text "0" skips conversion; other text goes through stringToInt.
		if (trimedXmlString.equals("0")){
			iResult = 0;
		}else{
			iResult = DataTypeHelper.stringToInt(trimedXmlString);
		}
		String jsonString = "{";
		jsonString += "\"errorcode\":" + DataTypeHelper.intToString(iResult);
		jsonString += "}";
		reset();
		if (hasResponseCode){
			// Returns false only when the parent cannot parse the built JSON; a non-success code
			// still returns true.
			if (!super.setTotalString(jsonString)){
				return false;
			}
			if (responseCode != NET_RESPONSECODE_SUCCESS){
				return true;
			}
		}else{
			//赋默认值
			responseCode = NET_RESPONSECODE_SUCCESS;
		}//if		
		//=========================================================================
		String totalJsonString = trimHeadTail(jsonString);
		if (totalJsonString == null){
			return true;
		}else{
			if (totalJsonString.trim().equals("")){
				return true;
			}else{
			}//if
		}//if
		return true;
	}
	
	public void reset() {
		super.reset();		
	}
	
	public String errorCodeToErrorInfo(int iErrorCode){
		String strResult;
		// Codes 0 to -3 have sign-in texts; any other code is looked up by NetInteractionHelper.
		switch (iErrorCode){
		default:
			strResult = NetInteractionHelper.errorCodeToErrorInfo(iErrorCode);
			break;
		case 0:
			strResult = "成功";
			break;
		case -1:
			strResult = "用户不存在";
			break;
		case -2:
			strResult = "未知错误";
			break;
		case -3:
			strResult = "已签到";
			break;
		}
		return strResult;
	}
	

}
