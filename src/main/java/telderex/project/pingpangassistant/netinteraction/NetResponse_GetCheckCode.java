/*
 * Reads the check-code request reply, a bare number inside XML, by rebuilding it as
 * {"errorcode":N} for the base parser. errorCodeToErrorInfo then turns the code into a message.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

// 获取验证码的回应类
public class NetResponse_GetCheckCode extends NetResponse{
	// 构造函数
	public NetResponse_GetCheckCode()
	{
		// 命令
		cmdCode = INetInteraction.NET_CMD_GETCHECKCODE;
		// 包含RESULT
		hasResponseCode = true;
	}

	
	
	// 设置字符串
	public boolean setTotalString(String totalString)
	{
		// 去除前后的XML头和尾
		totalString = trimXml(totalString);
		// 回应为0表示成功，负数表示失败
		int errorcode = 0;
		// Only the exact text "0" skips stringToInt; a reply "-2" becomes {"errorcode":-2}.
		if (totalString.equals("0"))
            errorcode = 0;
        else {
        	errorcode = DataTypeHelper.stringToInt(totalString);
        }
        // 重新构造json字符串
        totalString = "{";
        totalString += "\"errorcode\":";
        totalString += DataTypeHelper.intToString(errorcode);
        totalString += "}";
		// 重置该对象为初始状态
		reset();
		//
		if (hasResponseCode)
		{
			if (!super.setTotalString(totalString))
				// 解析错误
				return false;
			// A non-success code still returns true because the base parsing worked; only a base
			// parser failure returns false.
			if (responseCode != NET_RESPONSECODE_SUCCESS)
				// 表示执行结果不为1(成功)
				return true;
		}
		else
			responseCode = NET_RESPONSECODE_SUCCESS;
		// json解析数据
		totalString = trimHeadTail(totalString);
		if (totalString == null || totalString.trim().equals(""))
			// 完成
			return true;
		return true;
	}
	
	// 重置
	public void reset()
	{
		// 父类方法
		super.reset();
	}
	
	// 错误码转错误信息
	public String errorCodeToErrorInfo(int errorCode)
	{
		String errorInfo = "";
		// Codes 0 to -3 map to messages for this command, with -2 meaning the number is already
		// registered. Other codes use NetInteractionHelper's shared table.
		switch (errorCode)
		{
		case 0:
			errorInfo = "成功";
			break;
		case -1:
			errorInfo = "不是移动号码";
			break;
		case -2:
			errorInfo = "已经注册，不需要重新获取";
			break;
		case -3:
			errorInfo = "未知错误";
			break;
		default:
			// 调用父类的函数
			errorInfo = NetInteractionHelper.errorCodeToErrorInfo(errorCode);
			break;
		}
		return errorInfo;
	}
}
