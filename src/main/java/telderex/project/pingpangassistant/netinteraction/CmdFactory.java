/*
 * Builds the request or response object for a command code, so callers can work through
 * INetRequest and INetResponse without naming the concrete classes. createNetInteraction picks the
 * request or the response branch by command type, and the two other factories map each command
 * code to a new instance of its own class. Every call returns a new object, and an unknown type or
 * code gives null, which callers must check. The string conversions only pass through to
 * NetInteractionHelper.
 */
package telderex.project.pingpangassistant.netinteraction;

public final class CmdFactory {
	
	/**
	 * Private because every member is static and the class is never instantiated.
	 */
	private CmdFactory() {
		
	}
	
	/**
	 * Dispatches on cmdType. NET_CMDTYPE_REQUEST (0) goes to createNetRequest,
	 * NET_CMDTYPE_RESPONSE (1) goes to createNetResponse, and any other type returns null without
	 * looking at the code. For example, (0, 101) gives a new NetRequest_Login, (1, 101) a new
	 * NetResponse_Login, and (2, 101) null.
	 */
	public static INetInteraction createNetInteraction(int cmdType, int cmdCode) {
		INetInteraction netInteraction = null;
		
		switch (cmdType) {
		case INetInteraction.NET_CMDTYPE_REQUEST:
			netInteraction = createNetRequest(cmdCode);
			break;
		case INetInteraction.NET_CMDTYPE_RESPONSE:
			netInteraction = createNetResponse(cmdCode);
			break;
		// Any type other than 0 or 1 ends here, so the result is null even when the command code
		// is valid.
		default:
			netInteraction = null;
			break;
		}
		
		return netInteraction;
	}
	
	/**
	 * Maps every NET_CMD_ constant except NET_CMD_NONE to a new request of the matching class.
	 * Adding a command means adding a case here, in createNetResponse and in
	 * NetInteractionHelper.cmdCodeToString, or the new code falls to the default. Because each
	 * call creates a fresh object, callers can fill one without affecting another.
	 */
	public static INetRequest createNetRequest(int requestCode) {
		INetRequest netRequest = null;
		
		switch (requestCode) {
		case INetInteraction.NET_CMD_LOGIN:
			netRequest = new NetRequest_Login();
			break;
		case INetInteraction.NET_CMD_REGISTER:
			netRequest = new NetRequest_Register();
			break;
		case INetInteraction.NET_CMD_MODIFYPASSWORD:
			netRequest = new NetRequest_ModifyPassword();
			break;
		case INetInteraction.NET_CMD_FORGETPASSWORD:
			netRequest = new NetRequest_ForgetPassword();
			break;
		case INetInteraction.NET_CMD_GETLOGINPIC:
			netRequest = new NetRequest_GetLoginPic();
			break;
		case INetInteraction.NET_CMD_GETCHECKCODE:
			netRequest = new NetRequest_GetCheckCode();
			break;
		case INetInteraction.NET_CMD_SIGN:
			netRequest = new NetRequest_Sign();
			break;
		case INetInteraction.NET_CMD_GETVERSIONS:
			netRequest = new NetRequest_GetVersions();
			break;
		case INetInteraction.NET_CMD_GETNEWSLIST:
			netRequest = new NetRequest_GetNewsList();
			break;
		case INetInteraction.NET_CMD_GETNEWSINFO:
			netRequest = new NetRequest_GetNewsInfo();
			break;
		case INetInteraction.NET_CMD_GETGALLERYNEWSLIST:
			netRequest = new NetRequest_GetGalleryNewsList();
			break;
		case INetInteraction.NET_CMD_GETNOTICENEWSLIST:
			netRequest = new NetRequest_GetNoticeNewsList();
			break;
		case INetInteraction.NET_CMD_GETMORELIST:
			netRequest = new NetRequest_GetMoreList();
			break;
		case INetInteraction.NET_CMD_GETDAILYLIST:
			netRequest = new NetRequest_GetDailyList();
			break;
		case INetInteraction.NET_CMD_GETDAILYINFO:
			netRequest = new NetRequest_GetDailyInfo();
			break;
		case INetInteraction.NET_CMD_GETMOBILELIST:
			netRequest = new NetRequest_GetMobileList();
			break;
		case INetInteraction.NET_CMD_GETMOBILEINFO:
			netRequest = new NetRequest_GetMobileInfo();
			break;
		case INetInteraction.NET_CMD_GETMIENLIST:
			netRequest = new NetRequest_GetMienList();
			break;
		case INetInteraction.NET_CMD_GETMIENINFO:
			netRequest = new NetRequest_GetMienInfo();
			break;
		case INetInteraction.NET_CMD_GETSERVICELIST:
			netRequest = new NetRequest_GetServiceList();
			break;
		case INetInteraction.NET_CMD_GETSERVICEINFO:
			netRequest = new NetRequest_GetServiceInfo();
			break;
		case INetInteraction.NET_CMD_GETTOPNEWS:
			netRequest = new NetRequest_GetTopNews();
			break;
		case INetInteraction.NET_CMD_GETNEWSPUSH:
			netRequest = new NetRequest_GetNewsPush();
			break;
		case INetInteraction.NET_CMD_COLLECTNEWS:
			netRequest = new NetRequest_CollectNews();
			break;
		case INetInteraction.NET_CMD_CANCELCOLLECTNEWS:
			netRequest = new NetRequest_CancelCollectNews();
			break;
		case INetInteraction.NET_CMD_GETCOLLECTNEWS:
			netRequest = new NetRequest_GetCollectNews();
			break;
		case INetInteraction.NET_CMD_GETBOARD:
			netRequest = new NetRequest_GetBoard();
			break;
		case INetInteraction.NET_CMD_ADDBOARD:
			netRequest = new NetRequest_AddBoard();
			break;
		case INetInteraction.NET_CMD_GETMYBOARD:
			netRequest = new NetRequest_GetMyBoard();
			break;
		case INetInteraction.NET_CMD_UPBOARD:
			netRequest = new NetRequest_UpBoard();
			break;
		// NET_CMD_NONE (0) and any unlisted code land here and give null, so a request whose code
		// was never set cannot be built through the factory.
		default:
			netRequest = null;
			break;
		}
		
		return netRequest;
	}
	
	/**
	 * Uses the same code-to-class table as createNetRequest but builds the response class. Keeping
	 * the two switches in step means every code that can be requested also has a response object.
	 * For example, 2202 gives a new NetResponse_AddBoard here and a new NetRequest_AddBoard there.
	 */
	public static INetResponse createNetResponse(int cmdCode) {
		INetResponse netResponse = null;
		
		switch (cmdCode) {
		case INetInteraction.NET_CMD_LOGIN:
			netResponse = new NetResponse_Login();
			break;
		case INetInteraction.NET_CMD_REGISTER:
			netResponse = new NetResponse_Register();
			break;
		case INetInteraction.NET_CMD_MODIFYPASSWORD:
			netResponse = new NetResponse_ModifyPassword();
			break;
		case INetInteraction.NET_CMD_FORGETPASSWORD:
			netResponse = new NetResponse_ForgetPassword();
			break;
		case INetInteraction.NET_CMD_GETLOGINPIC:
			netResponse = new NetResponse_GetLoginPic();
			break;
		case INetInteraction.NET_CMD_GETCHECKCODE:
			netResponse = new NetResponse_GetCheckCode();
			break;
		case INetInteraction.NET_CMD_SIGN:
			netResponse = new NetResponse_Sign();
			break;
		case INetInteraction.NET_CMD_GETVERSIONS:
			netResponse = new NetResponse_GetVersions();
			break;
		case INetInteraction.NET_CMD_GETNEWSLIST:
			netResponse = new NetResponse_GetNewsList();
			break;
		case INetInteraction.NET_CMD_GETNEWSINFO:
			netResponse = new NetResponse_GetNewsInfo();
			break;
		case INetInteraction.NET_CMD_GETGALLERYNEWSLIST:
			netResponse = new NetResponse_GetGalleryNewsList();
			break;
		case INetInteraction.NET_CMD_GETNOTICENEWSLIST:
			netResponse = new NetResponse_GetNoticeNewsList();
			break;
		case INetInteraction.NET_CMD_GETMORELIST:
			netResponse = new NetResponse_GetMoreList();
			break;
		case INetInteraction.NET_CMD_GETDAILYLIST:
			netResponse = new NetResponse_GetDailyList();
			break;
		case INetInteraction.NET_CMD_GETDAILYINFO:
			netResponse = new NetResponse_GetDailyInfo();
			break;
		case INetInteraction.NET_CMD_GETMOBILELIST:
			netResponse = new NetResponse_GetMobileList();
			break;
		case INetInteraction.NET_CMD_GETMOBILEINFO:
			netResponse = new NetResponse_GetMobileInfo();
			break;
		case INetInteraction.NET_CMD_GETMIENLIST:
			netResponse = new NetResponse_GetMienList();
			break;
		case INetInteraction.NET_CMD_GETMIENINFO:
			netResponse = new NetResponse_GetMienInfo();
			break;
		case INetInteraction.NET_CMD_GETSERVICELIST:
			netResponse = new NetResponse_GetServiceList();
			break;
		case INetInteraction.NET_CMD_GETSERVICEINFO:
			netResponse = new NetResponse_GetServiceInfo();
			break;
		case INetInteraction.NET_CMD_GETTOPNEWS:
			netResponse = new NetResponse_GetTopNews();
			break;
		case INetInteraction.NET_CMD_GETNEWSPUSH:
			netResponse = new NetResponse_GetNewsPush();
			break;
		case INetInteraction.NET_CMD_COLLECTNEWS:
			netResponse = new NetResponse_CollectNews();
			break;
		case INetInteraction.NET_CMD_CANCELCOLLECTNEWS:
			netResponse = new NetResponse_CancelCollectNews();
			break;
		case INetInteraction.NET_CMD_GETCOLLECTNEWS:
			netResponse = new NetResponse_GetCollectNews();
			break;
		case INetInteraction.NET_CMD_GETBOARD:
			netResponse = new NetResponse_GetBoard();
			break;
		case INetInteraction.NET_CMD_ADDBOARD:
			netResponse = new NetResponse_AddBoard();
			break;
		case INetInteraction.NET_CMD_GETMYBOARD:
			netResponse = new NetResponse_GetMyBoard();
			break;
		case INetInteraction.NET_CMD_UPBOARD:
			netResponse = new NetResponse_UpBoard();
			break;
		// An unknown code gives null, as in createNetRequest.
		default:
			netResponse = null;
			break;
		}
		
		return netResponse;
	}
	
	/**
	 * For example, 101 returns "User_Login.aspx" and an unknown code returns the helper's default.
	 */
	public static String cmdCodeToString(int cmdCode) {
		return NetInteractionHelper.cmdCodeToString(cmdCode);
	}

	public static int cmdCodeFromString(String stringCmdCode) {
		return NetInteractionHelper.cmdCodeFromString(stringCmdCode);
	}
	
	/**
	 * For example, 1 becomes "01".
	 */
	public static String cmdTypeToString(int cmdType) {
		return NetInteractionHelper.cmdTypeToString(cmdType);
	}

	/**
	 * For example, " 1 " gives 1, while null, blank or non-numeric text gives 0.
	 */
	public static int cmdTypeFromString(String stringCmdType) {
		return NetInteractionHelper.cmdTypeFromString(stringCmdType);
	}

}
