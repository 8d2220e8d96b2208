/*
 * Turns the server's reply to this command into a one-field JSON object and passes it to the
 * parent NetResponse parser, which sets responseCode; errorCodeToErrorInfo maps the code to a
 * message. For example the reply "-1" becomes {"errorcode":-1}, reported as the user not existing.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_UpBoard extends NetResponse {
	public NetResponse_UpBoard(){
		super();
		cmdCode = INetInteraction.NET_CMD_UPBOARD;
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
		// Only codes 0, -1 and -2 have texts here; any other code is looked up by
		// NetInteractionHelper.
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
		}
		return strResult;
	}
}
