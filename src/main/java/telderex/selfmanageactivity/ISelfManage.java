/*
 * Declares the contract of the self-managed activities: a notify channel, handlers for the common
 * back, exit, refresh, submit and search buttons, permission checks with query methods for back
 * and exit, and a refresh-waiting state. The service list calls initializeSelfManageCommonButton
 * before building its views. Its back handler checks isInSelfManageRefreshWaiting, so back is
 * ignored while a wait is showing.
 */
package telderex.selfmanageactivity;

/**
 * Members shared by the self-managed activities; NoCacheApplication sends notifications through
 * onSelfManageNotify.
 */
public interface ISelfManage {
	
	///////////////////////////////////////////////////////////////////////////////////////////
	
	// Returns true when the message was handled, which stops it reaching the other activities.
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String sParam);
	
	/**
	 * Sends a notification outward; the service list calls it with code 101 when the app is not
	 * yet initialized.
	 */
	public void fireSelfManageNotify(int notifyMessage, int param1, int param2, String sParam);
	
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean initializeSelfManageCommonButton();
	
	public void onButtonClicked_SelfManageCommonButtonBack();
	
	public void onButtonClicked_SelfManageCommonButtonExit();
	
	public void onButtonClicked_SelfManageCommonButtonRefresh();
	
	public void onButtonClicked_SelfManageCommonButtonSubmit();
	
	public void onButtonClicked_SelfManageCommonButtonSearch();
	
	///////////////////////////////////////////////////////////////////////////////////////////
	
	// 1: allowed without asking, 2: not allowed, 3: ask the user.
	public int canUserSelfManageBack();
	
	/**
	 * Pairs with canUserSelfManageBack for the answer that means the user must be asked.
	 */
	public void queryUserSelfManageBack();
	
	public int canUserSelfManageExit();
	
	public void queryUserSelfManageExit();
	
	///////////////////////////////////////////////////////////////////////////////////////////
	
	public void beginSelfManageRefreshWaiting(String sShowText);
	
	public void endSelfManageRefreshWaiting(boolean userCancel);
	
	public boolean isInSelfManageRefreshWaiting();
	
	public int canUserCancelSelfManageRefreshWaiting();
	
	public void queryUserCancelSelfManageRefreshWaiting();
	
}//ISelfManage
