/*
 * Collects shared constants: news type numbers and their text labels, list size defaults, login
 * action codes, board audit states and more-entry types. The record classes use the DEFAULT
 * constants as their starting and reset values, and each DEFAULT aliases its group's NONE value,
 * 0. boardAuditToString is the only method; it maps an audit number to its label.
 */
package telderex.project.pingpangassistant.datadefines;

public class StaticDataDefines
{
	/**************************************************************************

	静态数据定义

	**************************************************************************/
	// String---------------------------------------------------------------------------------------
	
	/**************************************************************************

	News新闻定义

	**************************************************************************/
	public static final String STRING_NEWS_TYPE_NONE = "<未知>";
	public static final String STRING_NEWS_TYPE_NEWS = "新闻公告 ";
	public static final String STRING_NEWS_TYPE_DAILY = "赛事公告";
	public static final String STRING_NEWS_TYPE_SERVICE = "赛事服务";
	public static final String STRING_NEWS_TYPE_MOBILE = "业务介绍";

	// Integer--------------------------------------------------------------------------------------
	
	/**************************************************************************

	News新闻定义

	**************************************************************************/
	public static final int NEWS_TYPE_NONE		= 0;
	public static final int NEWS_TYPE_NEWS		= 1;
	public static final int NEWS_TYPE_DAILY		= 2;
	/**
	 * The numbers do not follow declaration order: SERVICE is 4 and MOBILE is 3, matching the
	 * numbered list kept in NewsInfo.
	 */
	public static final int NEWS_TYPE_SERVICE	= 4;
	public static final int NEWS_TYPE_MOBILE	= 3;
	/**
	 * NewsInfo, DailyInfo_Old and NewsPushInfo start and reset their type at this value.
	 */
	public static final int NEWS_TYPE_DEFAULT	= NEWS_TYPE_NONE;
	
	/**
	 * Both defaults are 3; the record classes in this package do not read them.
	 */
	public static final int GETNOTICENEWSLIST_TOP_DEFAULT = 3;
	public static final int GETGALLERYNEWSLIST_TOP_DEFAULT = 3;
	
	/**************************************************************************

	Login登录定义

	**************************************************************************/
	public static final int LOGIN_ACTION_NONE		= 0;
	/**
	 * Login action codes run from 0 to 6 with no gaps.
	 */
	public static final int LOGIN_ACTION_USERINFO	= 1;
	public static final int LOGIN_ACTION_ADDBOARD	= 2;	// 发布信息
	public static final int LOGIN_ACTION_UPBOARD	= 3;	// 顶贴
	public static final int LOGIN_ACTION_UPBOARD2	= 4;
	public static final int LOGIN_ACTION_COLLECTNEWS= 5;	// 收藏新闻
	public static final int LOGIN_ACTION_SIGN		= 6;	// 签到
	
	/**************************************************************************

	Board留言定义

	**************************************************************************/
	public static final int BOARD_AUDIT_NONE		= 0;
	public static final int BOARD_AUDIT_NOTPASS		= 1;
	public static final int BOARD_AUDIT_PASS		= 2;
	/**
	 * BoardInfo starts and resets its audit field at this value, 0.
	 */
	public static final int BOARD_AUDIT_DEFAULT		= BOARD_AUDIT_NONE;
	
	/**************************************************************************

	More更多定义

	**************************************************************************/
	public static final int MORE_TYPE_NONE 		= 0;
	public static final int MORE_TYPE_APP 		= 1;
	public static final int MORE_TYPE_URL 		= 2;
	/**
	 * MoreInfo starts and resets its type at this value, 0.
	 */
	public static final int MORE_TYPE_DEFAULT 	= MORE_TYPE_NONE;
	
	public static final String STRING_BOARD_AUDIT_NONE = "未审核";
	public static final String STRING_BOARD_AUDIT_NOTPASS = "未通过 ";
	public static final String STRING_BOARD_AUDIT_PASS = "通过";
	
	/**
	 * Maps an audit number to its label: 2 gives the pass label, 1 the not-pass label, and 0 or
	 * any other number, such as 7 or -1, falls to the none label, so the result is never null.
	 */
	public static String boardAuditToString(int audit)
	{
		// Always replaced, since the default branch catches every number not matched above.
		String result = "未审核";
		switch(audit)
		{
			case BOARD_AUDIT_PASS: result = STRING_BOARD_AUDIT_PASS;break;
			case BOARD_AUDIT_NOTPASS: result = STRING_BOARD_AUDIT_NOTPASS;break;
			case BOARD_AUDIT_NONE:
			default: result = STRING_BOARD_AUDIT_NONE;break;
		}
		
		return result;
	}
}
