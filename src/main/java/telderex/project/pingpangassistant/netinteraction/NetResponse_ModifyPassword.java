/*
 * Turns the server's reply to a password change into a one-field JSON object and passes it to the
 * parent NetResponse parser, which sets responseCode; errorCodeToErrorInfo then maps the code to a
 * message for the user. For example the reply "-2" becomes {"errorcode":-2}.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_ModifyPassword extends NetResponse {
	
	public NetResponse_ModifyPassword(){
		super();
		cmdCode = INetInteraction.NET_CMD_MODIFYPASSWORD;
		hasResponseCode = true;
	}

	@Override
	public boolean setTotalString(String totalString) {
		String trimedXmlString = trimXml(totalString);
		int iResult = 0;
		// Both "0" and "00" count as zero and skip stringToInt; any other trimmed text is
		// converted by DataTypeHelper.
		if (!(trimedXmlString.equals("00") || trimedXmlString.equals("0"))){
			iResult = DataTypeHelper.stringToInt(trimedXmlString);
		}
		String jsonString = "{";
		jsonString += "\"errorcode\":" + DataTypeHelper.intToString(iResult);
		jsonString += "}";
		reset();
		if (hasResponseCode){
			// Returns false only when the parent cannot parse the built JSON; a non-success code
			// still returns true, leaving responseCode for the caller to check.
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
		// Codes 0 to -3 have texts for this command, with -1 meaning the new password matches the
		// old one; any other code falls to NetInteractionHelper.
		switch (iErrorCode){
		default:
			strResult = NetInteractionHelper.errorCodeToErrorInfo(iErrorCode);
			break;
		case 0:
			strResult = "成功";
			break;
		case -1:
			strResult = "新密码不能跟原始密码相同";
			break;
		case -2:
			strResult = "账户或密码错误";
			break;
		case -3:
			strResult = "未知错误";
			break;
		}
		return strResult;
	}
	

}
