/*
 * Holds integer message codes, in a subclass of SelfManageNotify, for events the client passes
 * between its parts: user change and logout, news list refresh, board and sign messages, and
 * refreshing, showing or removing notifications. Each value is distinct, so a new code must not
 * reuse one already listed.
 */
package telderex.project.pingpangassistant.androidclient;

import telderex.selfmanageactivity.SelfManageNotify;

public class PingPangAssistantNotify extends SelfManageNotify {
	public final static int NOTIFY_MESSAGE_USER_CHANGE = 1001;
	public final static int NOTIFY_MESSAGE_USER_LOGOUT = 2002;
	public final static int NOTIFY_MESSAGE_NEWSLIST_REFRESH = 2101;
	public final static int NOTIFY_MESSAGE_BOARD_UP = 3101;
	public final static int NOTIFY_MESSAGE_BOARD_UP2 = 3102;
	public final static int NOTIFY_MESSAGE_BOARD_UPEX = 3103;
	public final static int NOTIFY_MESSAGE_BOARD_REFRESH = 3201;
	public final static int NOTIFY_MESSAGE_SIGN_REFRESH = 3301;
	public final static int NOTIFY_MESSAGE_SIGN = 3302;
	public final static int NOTIFY_MESSAGE_REFRESH_NOTIFICATION = 10101;
	public final static int NOTIFY_MESSAGE_REFRESH_NOTIFICATIONSHOW = 10102;
	public final static int NOTIFY_MESSAGE_REMOVE_NOTIFICATION = 10103;
}
