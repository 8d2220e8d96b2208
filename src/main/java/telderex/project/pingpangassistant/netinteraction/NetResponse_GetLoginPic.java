/*
 * Treats the whole reply body, stripped of its XML wrapper and surrounding whitespace, as a login
 * picture URL, and decides success by whether that text is empty.
 */
package telderex.project.pingpangassistant.netinteraction;

public class NetResponse_GetLoginPic extends NetResponse {
	private String picUrl = "";
	
	public NetResponse_GetLoginPic() {
		this.cmdCode = INetInteraction.NET_CMD_GETLOGINPIC;
		this.hasResponseCode = false;
		this.picUrl = "";
	}
	
	public String getPicUrl() {
		return this.picUrl;
	}
	
	public boolean setTotalString(String totalString) {
		String cookedTotalString = trimXml(totalString).trim();
		
		reset();
		
		this.picUrl = cookedTotalString;
		
		if (this.hasResponseCode) {
			if (!super.setTotalString(cookedTotalString)) {
				return false;
			}
			
			if (this.responseCode != NET_RESPONSECODE_SUCCESS) {
				return true;
			}
		}
		else {
			// An empty body gives failure with errorCode -1, which errorCodeToErrorInfo maps to
			// its failure text; any other text gives success with errorCode 0.
			if (!this.picUrl.equals("")) {
				this.responseCode = NET_RESPONSECODE_SUCCESS;
				this.errorCode = 0;
			}
			else {
				this.responseCode = NET_RESPONSECODE_FAILED;
				this.errorCode = -1;
			}
		}
		
		return true;
	}
	
	public void reset() {
		super.reset();
		
		picUrl = "";
	}
	
	public String errorCodeToErrorInfo(int errorCode) {
		String errorInfo = "";
		switch (errorCode) {
			case 0:	{errorInfo = "成功"; break;}
			case -1: {errorInfo = "失败"; break;}
			// Codes other than 0 and -1 go to the shared helper.
			default: {errorInfo = NetInteractionHelper.errorCodeToErrorInfo(errorCode); break;}
		}
		return errorInfo;
	}
}
