/*
 * Declares the constants and methods shared by every request and response. These are the command
 * type (0 request, 1 response), the result and error codes, and the numeric command codes. The
 * codes are grouped by feature: accounts take 101 to 107, and later groups each take their own
 * hundred, from 1101 up to 2204. Implementations report their type and code, convert themselves to
 * and from a text form, and can be reset for reuse. CmdFactory and NetInteractionHelper switch on
 * these codes, so a new code must be added to those switches too.
 */
package telderex.project.pingpangassistant.netinteraction;

public interface INetInteraction {
	
	//############## 网络类型 ##############
	public static final int NET_CMDTYPE_REQUEST							= 0; 							// 请求
	/**
	 * Only 0 and 1 are defined as types, and CmdFactory.createNetInteraction returns null for any
	 * other value.
	 */
	public static final int NET_CMDTYPE_RESPONSE						= 1;							// 响应
	
	//############## 响应结果 ##############
	public static final int NET_RESPONSECODE_FAILED						= 0;							// 失败
	/**
	 * Success is 1 and failure is 0, so a zero response code reads as failure.
	 */
	public static final int NET_RESPONSECODE_SUCCESS					= 1;							// 成功
	
	//############## 网络错误信息 ##############
	public static final int NET_ERRORCODE_OK									= 0;									// 网络正常
	
	//############## 网络请求信息 ##############
	public static final int NET_CMD_NONE											= 0;									// 无命令
	
	//############## 账户 ##############
	public static final int NET_CMD_LOGIN											= 101;								// 登录
	/**
	 * The order of these codes matches the case order in CmdFactory and NetInteractionHelper,
	 * which makes a missing entry easier to spot when comparing them.
	 */
	public static final int NET_CMD_REGISTER									= 102;								// 注册
	public static final int NET_CMD_MODIFYPASSWORD						= 103;								// 修改密码
	public static final int NET_CMD_FORGETPASSWORD					= 104;								// 忘记密码
	public static final int NET_CMD_GETLOGINPIC							= 105;								// 获取登录背景
	public static final int NET_CMD_GETCHECKCODE						= 106;								// 获取验证码
	public static final int NET_CMD_SIGN										= 107;								// 签到
	
	//############## 版本 ##############
	public static final int NET_CMD_GETVERSIONS							= 1101;								// 获取版本信息
	//############## 头条 ##############
	public static final int NET_CMD_GETNEWSLIST							= 1201;								// 获取头条列表
	/**
	 * The gallery and notice codes share the 1200 group with the news list and news info codes.
	 */
	public static final int NET_CMD_GETNEWSINFO							= 1202;								// 获取头条信息
	public static final int NET_CMD_GETGALLERYNEWSLIST			= 1203;								// 获取图片画廊列表
	public static final int NET_CMD_GETNOTICENEWSLIST				= 1204;								// 获取通知列表
	//############## 更多 ##############
	public static final int NET_CMD_GETMORELIST							= 1301;								// 获取更多列表
	//############## 每日一时 ##############
	public static final int NET_CMD_GETDAILYLIST						= 1401;								// 获取每日列表
	public static final int NET_CMD_GETDAILYINFO						= 1402;								// 获取每日信息
	//############## 移动 ##############
	public static final int NET_CMD_GETMOBILELIST						= 1501;								// 获取移动列表
	public static final int NET_CMD_GETMOBILEINFO						= 1502;								// 获取移动信息
	//############## 会员风采 ##############
	public static final int NET_CMD_GETMIENLIST							= 1601;								// 获取会员风采列表
	public static final int NET_CMD_GETMIENINFO							= 1602;								// 获取会员风采信息
	//############## 服务 ##############
	public static final int NET_CMD_GETSERVICELIST					= 1701;								// 获取服务列表
	public static final int NET_CMD_GETSERVICEINFO					= 1702;								// 获取服务信息
	//############## 常置头条 ##############
	public static final int NET_CMD_GETTOPNEWS							= 1801;								// 获取常置头条
	
	//############## 通知 ##############
	public static final int NET_CMD_GETNEWSPUSH							= 1902;								// 获取新闻推送
	//############## 我的搜藏 ##############
	public static final int NET_CMD_COLLECTNEWS							= 2101;								// 收藏新闻
	public static final int NET_CMD_CANCELCOLLECTNEWS				= 2102;								// 取消收藏新闻
	public static final int NET_CMD_GETCOLLECTNEWS					= 2103;								// 获取收藏新闻列表
	//############## 交流广场 ##############
	public static final int NET_CMD_GETBOARD								= 2201;								// 获取留言列表
	public static final int NET_CMD_ADDBOARD							= 2202;								// 新增留言
	public static final int NET_CMD_GETMYBOARD							= 2203;								// 获取我的留言
	public static final int NET_CMD_UPBOARD									= 2204;								// 顶
	
	
	/**
	 * getCmdType returns one of the NET_CMDTYPE_ values, and getCmdCode returns one of the
	 * NET_CMD_ codes.
	 */
	public abstract int getCmdType();
	public abstract int getCmdCode();
	
	/**
	 * getTotalString gives the message body as text. setTotalString takes such text and reports
	 * whether it was accepted; NetRequest's default returns false.
	 */
	public abstract String getTotalString();
	public abstract boolean setTotalString(String stringTotal);
	
	/**
	 * Clears the message fields so one instance can carry another message.
	 */
	public abstract void reset();

}
