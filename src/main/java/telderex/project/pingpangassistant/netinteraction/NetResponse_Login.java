/*
 * Parses the login reply into user name, real name, password and a daily sign-in flag. Unlike the
 * other replies here, this command has a status code. setTotalString rewrites the body so it holds
 * an errorcode key, lets super.setTotalString read the status, and reads the user fields only when
 * that status is success. errorCodeToErrorInfo turns codes -1 and 0 into login-specific messages
 * and passes other codes to NetInteractionHelper. The getters do not check responseCode, so after
 * a failed login they return the values reset left.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 这是一个登录响应信息类。
 */
public class NetResponse_Login extends NetResponse {
	//用户ID
	private long userId = 0;
	/**
	 * 昵称
	 */
	private String userName = "";
	/**
	 * 姓名
	 */
	private String name = "";
	/**
	 * 密码
	 */
	private String password = "";
	/**
	 * 签到信息。true表示当天已经签到，否则false表示当天没有签到。
	 */
	private boolean sign = false;
	
	/**
	 * 构造函数
	 */
	public NetResponse_Login() {
		cmdCode = INetInteraction.NET_CMD_LOGIN;//命令代码
		
		hasResponseCode = true;//有状态码
		
		//用户ID
		userId = 0;
		//昵称
		userName = "";
		//姓名
		name = "";
		//密码
		password = "";
		//签到信息
		sign = false;
	}
	/**
	 * 返回用户ID。如果没有，返回0
	 * @return 用户ID。
	 */
	public long getUserId() {
		return userId;
	}
	/**
	 * 返回用户昵称。如果没有，返回空字符串""
	 * @return 用户昵称。
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * 返回用户姓名。如果没有，返回空字符串""
	 * @return 用户姓名。
	 */
	public String getName() {
		return name;
	}
	/**
	 * 返回用户密码。如果没有，返回空字符串""
	 * @return 用户密码。
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * getSign用户签到信息
	 * @return 当天已经签到，返回true；否则返回false.
	 */
	public boolean getSign() {
		return sign;
	}
	
	/*
     *解析服务器返回的全部响应字符串
     *当设置状态码失败时，返回false；否则返回true
     */
	@Override
	public boolean setTotalString(String totalString) {
		String totalString_Internal = trimXml(totalString);
		//去掉外层的[和]
		totalString_Internal = trimBrackets(totalString_Internal);
		/*
		 *针对状态码为-1的错误进行处理
		 */
		totalString_Internal = totalString_Internal.trim();	//去除收尾空格
		// A bare -1 body is turned into {"errorcode":-1}. Any other body gets errorcode 0 inserted
		// after its first "{". Example: {"dcLName":"a"} becomes {"errorcode":0,"dcLName":"a"}. This
		// wrapping must happen before super.setTotalString below.
		if (totalString_Internal.equals("-1")) {
			int errorCode = DataTypeHelper.stringToInt(totalString_Internal);
			String totalStringErrorCode = "{";
			totalStringErrorCode += "\"errorcode\":" + DataTypeHelper.intToString(errorCode);
			totalStringErrorCode += "}";
			totalString_Internal = totalStringErrorCode;
		} else {
			/*
			 * 增加状态码信息
			 */
			totalString_Internal = totalString_Internal.replaceFirst("\\{", "{\"errorcode\":0,");
		}
    	
    	
        /*
         *从totalString中，获得全部的命令字符串
         */
        
        //将前一次响应信息设置成“未初始化”状态值
        reset();
        // reset has run after the rewrite but before the status is read, so stale user data is
        // gone even when the login is rejected.
        if (hasResponseCode) {
        	if (super.setTotalString(totalString_Internal) == false) {//设置状态码失败
                return false;
            }
            if (responseCode != NET_RESPONSECODE_SUCCESS) {//没有读取状态码的附加信息，只返回true
                return true;
            }	
        } else {
        	responseCode = NET_RESPONSECODE_SUCCESS;
        }
        
        
        //如果能够运行到这里，说明我们应该读取参数了。否则，应该在前面就返回了


        /*
         *获取参数对应的JSON格式的字符串
         */
        String totalJsonString = trimHeadTail(totalString_Internal);
        // These early returns keep the status result while leaving every user field at its reset
        // value.
        if (totalJsonString == null) {
    		return true;	
    	} else {
    		totalJsonString = totalJsonString.trim();	
    		if (totalJsonString.equals("")) {
    			return true;	
    		}
    	}
		try {				    	
			/*
			 * 获取参数对应的JSON对象
			 */
			JSONObject jsonTotal = new JSONObject(totalJsonString);
			if (jsonTotal != null) {
				//昵称
				if (jsonTotal.has(STRING_NET_CMDKEY_USERNAME) && (!jsonTotal.isNull(STRING_NET_CMDKEY_USERNAME))) {
					userName = jsonTotal.getString(STRING_NET_CMDKEY_USERNAME);
				}
				//姓名
				if (jsonTotal.has(STRING_NET_CMDKEY_NAME) && (!jsonTotal.isNull(STRING_NET_CMDKEY_NAME))) {
					name = jsonTotal.getString(STRING_NET_CMDKEY_NAME);
				}
				//密码
				if (jsonTotal.has(STRING_NET_CMDKEY_PASSWORD) && (!jsonTotal.isNull(STRING_NET_CMDKEY_PASSWORD))) {
					password = jsonTotal.getString(STRING_NET_CMDKEY_PASSWORD);
				}
				//签到信息
				if (jsonTotal.has(STRING_NET_CMDKEY_SIGN) && (!jsonTotal.isNull(STRING_NET_CMDKEY_SIGN))) {
					int signInteger;
					signInteger = DataTypeHelper.stringToInt(jsonTotal.getString(STRING_NET_CMDKEY_SIGN));
					// Any nonzero value counts as signed in: "1" or "2" gives true, "0" gives
					// false.
					if (signInteger == 0) {
						sign = false;
					} else {
						sign = true;
					}
				}	
			}			
		} catch (JSONException e) {//服务器返回的JSON格式不正确
			// Clears fields that may already have been copied before the error, so callers get
			// either the parsed set or the defaults.
			userId = 0;
			userName = "";
			name = "";
			password = "";
			sign = false;				
			e.printStackTrace();
		}
        
        // At this point the status was read successfully; a JSON error in the user fields is
        // reported only through the getters returning defaults.
        return true;
    }
	/*
	 * 将上一次命令响应信息设置成“未初始化”状态值
	 */
	@Override
	public void reset() {
		super.reset();
		
		userId = 0;	
		userName = "";
		name = "";
		password = "";
		sign = false;				
	}
	/**
	 * errorCodeToErrorInfo将错误代码转换成错误字符串
	 * @param errorCode 状态码
	 * @return 错误信息。
	 */
    @Override
	public String errorCodeToErrorInfo(int errorCode) {
		String returnString = "";
		// Codes -1 and 0 match what setTotalString inserts for a bare -1 body and for any other
		// body.
		switch(errorCode) {
		/*
		 * 特定的错误信息
		 */
		case -1:
			returnString = "登录失败";
			break;
		case 0:
			returnString = "登录成功";
			break;
		/*
		 * 通用的错误信息
		 */
		default:
			// Every other code uses the shared messages in NetInteractionHelper.
			returnString = NetInteractionHelper.errorCodeToErrorInfo(errorCode);
			break;
		}
		
		return returnString;
	}
    /*
     * JSON格式参数中的key值
     */
    //返回的用户信息（昵称、姓名、密码、是否签到）
    private static final String STRING_NET_CMDKEY_USERNAME = "dcLName";
	private static final String STRING_NET_CMDKEY_NAME = "dcName";
	private static final String STRING_NET_CMDKEY_PASSWORD = "dcLPwd";
	/**
	 * The sign-in value is read as text and converted to int; setTotalString treats any nonzero
	 * result as signed in.
	 */
	private static final String STRING_NET_CMDKEY_SIGN = "q";
}
