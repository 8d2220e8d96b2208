/*
 * Shows the logged-in account's user name and nickname, and links to the user's collection,
 * message board, password change and logout. onCreate takes the shared AndroidAppSetup and
 * UserInfo from PingPangAssistantApplication and stops if the user is not logged in. It then binds
 * the views in initializeView, and only after that fills them in refreshView, which needs those
 * views bound. The UserInfo object comes from the Application and is not copied, so logout clears
 * its fields in place and then sends notifications through the self-manage notify channel. A
 * user-change notify redraws the two text fields.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

/**
 * 显示用户账号信息Activity。
 *
 */
public class UserInfoActivity extends SelfManageActivity {
	/**
	 * 应用设置信息。
	 */
	private AndroidAppSetup appSetup = null;
	
	/**
	 * 用户信息。
	 */
	private UserInfo userInfo = null;

	/**
	 * 用户账号信息View：用户名。
	 */
	private TextView textUserName = null;

	/**
	 * 用户账号信息View：昵称。
	 */
	private TextView textNickName = null;
	
	/**
	 * 用户账号信息View：我的收藏。
	 */
	private TextView textMyCollect = null;
	
	/**
	 * 用户账号信息View：我的留言板。
	 */
	private TextView textMyBoard = null;

	/**
	 * 用户账号信息View：修改密码按钮。
	 */
	private Button buttonModifyPassword = null;
	
	/**
	 * 用户账号信息View：注销按钮。
	 */
	private Button buttonLogout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//使用指定的布局
		this.setContentView(R.layout.activity__userinfo);
		
		//初始化SelfManage使用的公用按钮。
		if(!initializeSelfManageCommonButton()){
			// If the shared back/refresh buttons cannot be set up, the page closes before any
			// global state is read.
			this.finish();
			return;
		}
		
		//从全局Application中获取应用设置信息和用户信息。
    	appSetup = PingPangAssistantApplication.getAppSetup();
    	userInfo = PingPangAssistantApplication.getUserInfo();
    	if(appSetup == null || userInfo == null){
    		// If either global object is missing, this sends notify 101 and returns without
    		// finishing, so every view field stays null.
    		this.fireSelfManageNotify(101, 0, 0, "");
			return;
    	}
		
		//判断当前是否处于登录状态，若不处于，则结束。
		if(!userInfo.isLogin()){
			// The page has nothing to show for a logged-out user, so it closes at once.
			this.finish();
			return;
		}
		
		//初始化View
		if(!initializeView()){
			// Any missing view closes the page. refreshView must not run before this succeeds,
			// because it reads textUserName and textNickName directly.
			this.finish();
			return;
		}

		//刷新View数据
		refreshView();
	}
	
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String paramString) {
		switch(notifyMessage){
		// Another page may have changed the shared UserInfo, so the fields are redrawn from it.
		// The notify is still passed on to super afterwards.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			this.refreshView();
			break;
		}
		return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
	}
	
	/**
	 * 初始化View。
	 * @return 返回是否初始化成功。
	 */
	private boolean initializeView(){
		// Each lookup is assigned and checked in one step. The first missing id returns false,
		// which leaves the later fields null and their listeners unset.
		if((textUserName = (TextView)this.findViewById(R.id.userinfo__text_username)) == null) return false;
		if((textNickName = (TextView)this.findViewById(R.id.userinfo__text_nickname)) == null) return false;
		if((textMyCollect = (TextView)this.findViewById(R.id.userinfo__text_mycollect)) == null) return false;
		// The collect and board entries are plain TextViews that are made clickable here.
		textMyCollect.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			onClicked_MyCollect();
    		}
    	});
		if((textMyBoard = (TextView)this.findViewById(R.id.userinfo__text_myboard)) == null) return false;
		textMyBoard.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			onClicked_MyBoard();
    		}
    	});
		if((buttonModifyPassword = (Button)this.findViewById(R.id.userinfo__button_modifypassword)) == null) return false;
		buttonModifyPassword.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			onButtonClicked_ModifyPassword();
    		}
    	});
		if((buttonLogout = (Button)this.findViewById(R.id.userinfo__button_logout)) == null) return false;
		buttonLogout.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			onButtonClicked_Logout();
    		}
    	});
		return true;
	}
	
	/**
	 * 刷新View。
	 */
	private void refreshView(){
		// Reads straight from the shared UserInfo, so the text always matches its current state.
		textUserName.setText(userInfo.getUserName());
		textNickName.setText(userInfo.getName());
	}

	/**
	 * 点击（单击）修改密码按钮。
	 */
	private void onButtonClicked_ModifyPassword(){
    	Intent intent = new Intent(this, ModifyPasswordActivity.class);
        this.startActivity(intent);
	}

	/**
	 * 点击（单击）注销按钮。
	 */
	private void onButtonClicked_Logout(){
		// Resets the shared UserInfo in place, so every holder of the same reference sees the
		// logout. The user id goes back to 0 and all strings become empty.
		userInfo.setName("");
		userInfo.setPassword("");
		userInfo.setUserId(0L);
		userInfo.setUserName("");
		userInfo.setSign(false);
		userInfo.setLogin(false);
		// The sign flag is cleared before this notify goes out, so listeners see false. The logout
		// notify follows, and then the page closes.
		this.fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_SIGN_REFRESH, 0, 0, "");
		
		//通知程序主页面需要结束。
		this.fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT, 0, 0, "");

		//注销后直接返回。
		this.finish();
	}

	/**
	 * 点击（单击）我的收藏
	 */
	private void onClicked_MyCollect(){
    	Intent intent = new Intent(this, MyCollectActivity.class);
        this.startActivity(intent);
	}
	
	/**
	 * 点击（单击）我的留言板
	 */
	private void onClicked_MyBoard(){
    	Intent intent = new Intent(this, MyBoardActivity.class);
        this.startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**页面结束时调用**/
        MobclickAgent.onPageEnd( "UserInfoActivity" );
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**页面start时调用**/
        MobclickAgent.onPageStart( "UserInfoActivity" );
        MobclickAgent.onResume(this);
	}
}
