package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public class NetResponse_AddBoard extends NetResponse {
	
	public NetResponse_AddBoard() {
		cmdCode = INetInteraction.NET_CMD_ADDBOARD;
		hasResponseCode = true;
		
	}
	
	@Override
	public boolean setTotalString(String totalString) {
		boolean result = true;
		
		String totalJsonString;
		
		String jsonStringTemp;
		String tmpString;
		int tmpInt = 0;
		
		//自定义代码处理--开始
		tmpString = trimXml(totalString);
		if(tmpString.equals("0")) tmpInt = 0;
		else tmpInt = DataTypeHelper.stringToInt(tmpString);
		
		jsonStringTemp = "";
		
		//enter the json string---start
		jsonStringTemp += "{";
		jsonStringTemp += "\"errorcode\":" + DataTypeHelper.intToString(tmpInt);
		jsonStringTemp += "}";
		//enter the json string---end
		
		totalString = jsonStringTemp;
		//自定义代码处理--完毕
		
		this.reset();
		
		if(hasResponseCode){
			if(super.setTotalString(totalString) == false) return false;
			
			if(responseCode != 1) return result;
		} else {
			responseCode = 1;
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
		case -1:
			errorInfo = "该手机号不存在";
			break;
		case 0:
			errorInfo = "发表成功";
			break;
		default:
			errorInfo = NetInteractionHelper.errorCodeToErrorInfo(errorCode);
			break;
		}
		
		return errorInfo;
	}
}
