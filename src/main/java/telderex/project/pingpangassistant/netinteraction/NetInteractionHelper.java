/*
 * Translates between the numeric command codes and their text forms. cmdCodeToString gives each
 * code the server page it is sent to, and NetRequest.getRequestUrl prefixes that page with "/".
 * Several codes share a page, so the mapping cannot be turned back into a unique code. The command
 * type is written as two digits and parsed back leniently, and the error text comes from
 * DataTypeHelper.intToString.
 */
package telderex.project.pingpangassistant.netinteraction;

import telderex.datatypehelper.DataTypeHelper;

public final class NetInteractionHelper {
	
	private NetInteractionHelper() {
		
	}
	
	/**
	 * Several codes share a page. The daily, mobile and service lists all use "New_List.aspx",
	 * like the news list, and their info commands all use "Get_NewContent.aspx", so the page alone
	 * does not identify the command.
	 */
	public static String cmdCodeToString(int cmdCode) {
		String stringCmdCode = "";
		
		switch (cmdCode) {
		case INetInteraction.NET_CMD_LOGIN:
			stringCmdCode = "User_Login.aspx";
			break;
		case INetInteraction.NET_CMD_REGISTER:
			stringCmdCode = "Register.aspx";
			break;
		case INetInteraction.NET_CMD_MODIFYPASSWORD:
			stringCmdCode = "AlterUser_Pwd.aspx";
			break;
		case INetInteraction.NET_CMD_FORGETPASSWORD:
			stringCmdCode = "Get_RetrievePwd.aspx";
			break;
		case INetInteraction.NET_CMD_GETLOGINPIC:
			stringCmdCode = "LoginPic.aspx";
			break;
		case INetInteraction.NET_CMD_GETCHECKCODE:
			stringCmdCode = "Get_CAPTCHA.aspx";
			break;
		case INetInteraction.NET_CMD_SIGN:
			stringCmdCode = "Set_Sign.aspx";
			break;
		case INetInteraction.NET_CMD_GETVERSIONS:
			stringCmdCode = "GetVersions.aspx";
			break;
		case INetInteraction.NET_CMD_GETNEWSLIST:
			stringCmdCode = "New_List.aspx";
			break;
		case INetInteraction.NET_CMD_GETNEWSINFO:
			stringCmdCode = "Get_NewContent.aspx";
			break;
		case INetInteraction.NET_CMD_GETGALLERYNEWSLIST:
			stringCmdCode = "Pic_List.aspx";
			break;
		case INetInteraction.NET_CMD_GETNOTICENEWSLIST:
			stringCmdCode = "Get_Notices";
			break;
		case INetInteraction.NET_CMD_GETMORELIST:
			stringCmdCode = "CodeList";
			break;
		case INetInteraction.NET_CMD_GETDAILYLIST:
			stringCmdCode = "New_List.aspx";
			break;
		case INetInteraction.NET_CMD_GETDAILYINFO:
			stringCmdCode = "Get_NewContent.aspx";
			break;
		case INetInteraction.NET_CMD_GETMOBILELIST:
			stringCmdCode = "New_List.aspx";
			break;
		case INetInteraction.NET_CMD_GETMOBILEINFO:
			stringCmdCode = "Get_NewContent.aspx";
			break;
		case INetInteraction.NET_CMD_GETMIENLIST:
			stringCmdCode = "Mien_List.aspx";
			break;
		case INetInteraction.NET_CMD_GETMIENINFO:
			stringCmdCode = "Mien_Info.aspx";
			break;
		case INetInteraction.NET_CMD_GETSERVICELIST:
			stringCmdCode = "New_List.aspx";
			break;
		case INetInteraction.NET_CMD_GETSERVICEINFO:
			stringCmdCode = "Get_NewContent.aspx";
			break;
		case INetInteraction.NET_CMD_GETTOPNEWS:
			stringCmdCode = "New_Top.aspx";
			break;
		case INetInteraction.NET_CMD_GETNEWSPUSH:
			stringCmdCode = "Send_News_Android.aspx";
			break;
		case INetInteraction.NET_CMD_COLLECTNEWS:
			stringCmdCode = "Save_News.aspx";
			break;
		case INetInteraction.NET_CMD_CANCELCOLLECTNEWS:
			stringCmdCode = "Delete_News.aspx";
			break;
		case INetInteraction.NET_CMD_GETCOLLECTNEWS:
			stringCmdCode = "Get_Collect_List.aspx";
			break;
		case INetInteraction.NET_CMD_GETBOARD:
			stringCmdCode = "Get_GuestBook_DataList.aspx";
			break;
		case INetInteraction.NET_CMD_ADDBOARD:
			stringCmdCode = "GuestBook_List.aspx";
			break;
		case INetInteraction.NET_CMD_GETMYBOARD:
			stringCmdCode = "Get_GuestBook.aspx";
			break;
		case INetInteraction.NET_CMD_UPBOARD:
			stringCmdCode = "SetUP.aspx";
			break;
		// NET_CMD_NONE, the code NetRequest starts with, falls through to this default along with
		// any unknown code.
		default:
			stringCmdCode = "";
			break;
		}
		
		return stringCmdCode;
	}
	
	public static int cmdCodeFromString(String stringCmdCode) {
		return INetInteraction.NET_CMD_NONE;
	}
	
	/**
	 * The number is passed to DataTypeHelper, and no table of messages is kept here.
	 */
	public static String errorCodeToErrorInfo(int errorCode) {
		return DataTypeHelper.intToString(errorCode);
	}
	
	/**
	 * Zero-pads to at least two digits: 0 becomes "00", 1 becomes "01", and 123 keeps all three
	 * digits.
	 */
	public static String cmdTypeToString(int cmdType) {
		return String.format("%02d", cmdType);
	}
	
	/**
	 * Trims before parsing, so " 01 " gives 1. Null, blank text and text that is not an integer
	 * all leave the result at 0, which is also NET_CMDTYPE_REQUEST.
	 */
	public static int cmdTypeFromString(String stringCmdType) {
		int cmdType = 0;
		
		if(stringCmdType != null) {
			stringCmdType = stringCmdType.trim();
			if(!stringCmdType.equals("")) {
				try {
					cmdType = Integer.parseInt(stringCmdType);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
		return cmdType;
	}

}
