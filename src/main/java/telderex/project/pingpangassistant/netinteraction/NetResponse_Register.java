/*
 * Turns the server's reply to a registration into a one-field JSON object and passes it to the
 * parent NetResponse parser, which sets responseCode; errorCodeToErrorInfo maps that code to a
 * message. For example the reply "-4" becomes {"errorcode":-4}, shown as the user already being
 * registered.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_Register extends NetResponse {
	
	public NetResponse_Register(){
		super();
		cmdCode = INetInteraction.NET_CMD_REGISTER;
		hasResponseCode = true;
	}

	@Override
	public boolean setTotalString(String totalString) {
		String trimedXmlString = trimXml(totalString);
		int iResult;
		// Only the exact text "0" skips conversion here; "00" goes through stringToInt.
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
			// still returns true, with responseCode left for the caller.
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
		// Codes 0 to -4 have texts for registration; any other code is looked up by
		// NetInteractionHelper.
		switch (iErrorCode){
		default:
			strResult = NetInteractionHelper.errorCodeToErrorInfo(iErrorCode);
			break;
		case 0:
			strResult = "注册成功";
			break;
		case -1:
			strResult = "验证码不正确";
			break;
		case -2:
			strResult = "未知错误";
			break;
		case -3:
			strResult = "非移动号码";
			break;
		case -4:
			strResult = "用户已注册";
			break;
		}
		return strResult;
	}

}
