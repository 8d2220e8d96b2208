/*
 * Turns the forgot-password reply, a bare error code wrapped in XML, into a result code.
 * setTotalString rewraps the number as a one-key JSON object and hands it to the base parser.
 * errorCodeToErrorInfo maps that code to a message.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

// 忘记密码的回应类
public class NetResponse_ForgetPassword extends NetResponse{
	// 构造函数
	public NetResponse_ForgetPassword()
	{
		// 命令
		cmdCode = INetInteraction.NET_CMD_FORGETPASSWORD;
		// 包含命令码
		hasResponseCode = true;
	}

	
	
	// 设置字符串
	public boolean setTotalString(String totalString)
	{
		// 去除前后的XML头和尾
		totalString = trimXml(totalString);
		// 包含执行结果
		// 先判断执行结果
		int errorcode = 0;
		// A reply of exactly "0" is taken as code 0 directly; any other text goes through
		// stringToInt, so a reply "-1" becomes {"errorcode":-1}.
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
		// Codes 0, -1 and -2 have messages for this command; every other code uses the shared
		// table in NetInteractionHelper.
		switch (errorCode)
		{
		case 0:
			errorInfo = "成功";
			break;
		case -1:
			errorInfo = "用户不存在";
			break;
		case -2:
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
