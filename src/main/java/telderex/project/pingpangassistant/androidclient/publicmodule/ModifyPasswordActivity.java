/*
 * Lets the signed-in account change its password. onCreate gets the shared setup, system info and
 * session user, then finds the three password fields and the modify button. A click on the button
 * checks the input and starts a background task. The task builds a modify-password request, sends
 * it through ClientSocket, and returns either the typed response or a failure string.
 * onTaskObjectResult then stores the new password in the session and, when auto-login is on, in
 * the saved setup, and closes the screen. A user-change notification clears the fields, and
 * onResume and onPause bracket the screen for MobclickAgent page tracking.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.AndroidAppSystemInfo;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_ModifyPassword;
import telderex.project.pingpangassistant.netinteraction.NetResponse_ModifyPassword;
import telderex.selfmanageactivity.SelfManageActivity;

/**
 * Change-password screen: the old password, the new one entered twice. The account is the
 * logged-in user's (or the saved user name when the shared user info has none).
 */
public class ModifyPasswordActivity extends SelfManageActivity 
{
	// ---------------------------------------------------------------------------------------------------------------
	// 系统对象
	private AndroidAppSystemInfo appSystemInfo = null;
	/**
	 * Supplies the saved user name when the session has none. When auto-login is on, it also holds
	 * the stored password that a finished change overwrites and saves.
	 */
	private AndroidAppSetup appSetup = null;
	/**
	 * The session user. Its name is the first choice of account, and its password is replaced once
	 * the task returns a result.
	 */
	private UserInfo userInfo = null;
	
	// ---------------------------------------------------------------------------------------------------------------
	// 内容
	private EditText editOldPassword = null;
	/**
	 * initializeView finds these four together or fails. So refreshView checks only
	 * editOldPassword and assumes the other two were found with it.
	 */
	private EditText editNewPassword = null;
	private EditText editReNewPassword = null;
	private Button buttonModify = null;
	
	// ---------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__modifypassword);
		
		// The anonymous task below reads these fields directly, not copies, so each click resets
		// them before filling them again.
		userName = "";
		oldPassword = "";
		newPassword = "";
		reNewPassword = "";
	
		// All three are read afresh on every onCreate. Any one of them being null sends the screen
		// to the common exit below.
		appSystemInfo = PingPangAssistantApplication.getAppSystemInfo();
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		// If any shared application object is missing, the screen leaves through the common exit
		// handler instead of running half set up.
		if ( appSystemInfo == null || appSetup == null || userInfo == null )
			onButtonClicked_SelfManageCommonButtonExit();
		else
		{
			// Common buttons are set up before the form. Any setup failure closes the screen.
			if ( !initializeSelfManageCommonButton() )
				finish();
			else
			{
				// refreshView is only reached after every view was found, so its setText calls
				// never meet a null field here.
				if ( !initializeView() )
					finish();
				else
					refreshView();
			}
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 消息
	
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String sParam)
	{
		// Only the user-change message is acted on. Every message, handled or not, still goes to
		// the base class, and its return value is passed on.
		switch ( notifyMessage )
		{
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			// 用户发生变化，清空已输入的内容
			refreshView();
			break;
		default:
			break;
		}
		return super.onSelfManageNotify(notifyMessage, param1, param2, sParam);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 初始化
	
	private boolean initializeView()
	{
		// Each lookup stops at the first missing view and returns false. A listener is attached
		// only after its button is found.
		editOldPassword = (EditText)findViewById(R.id.modifypassword__edit_oldpassword);
		if ( editOldPassword == null )
			return false;
		
		editNewPassword = (EditText)findViewById(R.id.modifypassword__edit_newpassword);
		if ( editNewPassword == null )
			return false;
		
		editReNewPassword = (EditText)findViewById(R.id.modifypassword__edit_renewpassword);
		if ( editReNewPassword == null )
			return false;
		
		buttonModify = (Button)findViewById(R.id.modifypassword__button_modify);
		if ( buttonModify == null )
			return false;
		buttonModify.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View arg0)
														{ onButtonClicked_Modify(); }
													});
		
		return true;
	}
	
	/**
	 * Empties all three password fields. It returns at once if initializeView never found the
	 * views, for example when a notification arrives on a screen whose setup failed.
	 */
	private void refreshView()
	{
		if ( editOldPassword == null )
			return;
		
		editOldPassword.setText("");
		editNewPassword.setText("");
		editReNewPassword.setText("");
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 控件方法-修改按钮
	
	private String userName = "";
	/**
	 * newPassword is read again in onTaskObjectResult after the network call, to store it in the
	 * session and the setup. A click made while a task is running overwrites it.
	 */
	private String oldPassword = "";
	private String newPassword = "";
	private String reNewPassword = "";
	
	/**
	 * Checks run in a fixed order: account, old password, new password, repeat, match. The first
	 * failure focuses that field, shows a toast and stops before any network call.
	 */
	private void onButtonClicked_Modify()
	{
		userName = "";
		oldPassword = "";
		newPassword = "";
		reNewPassword = "";
		
		// 帐号：当前用户，没有时取配置中保存的用户名
		userName = userInfo.getUserName();
		if ( userName == null )
			userName = "";
		userName = userName.trim();
		if ( userName.equals("") )
		{
			userName = appSetup.getUserName();
			if ( userName == null )
				userName = "";
			userName = userName.trim();
		}
		
		// Passwords are not trimmed, so leading or trailing spaces are part of the password and
		// must match exactly in both fields.
		oldPassword = editOldPassword.getText().toString();
		if ( oldPassword == null )
			oldPassword = "";
		newPassword = editNewPassword.getText().toString();
		if ( newPassword == null )
			newPassword = "";
		reNewPassword = editReNewPassword.getText().toString();
		if ( reNewPassword == null )
			reNewPassword = "";
		
		// The account check runs only after all three fields are read. It focuses no field because
		// this screen has no view for the account.
		if ( userName.equals("") )
		{
			Toast.makeText(ModifyPasswordActivity.this, "请先登录!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ( oldPassword.equals("") )
		{
			editOldPassword.requestFocus();
			
			Toast.makeText(ModifyPasswordActivity.this, "请输入原密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ( newPassword.equals("") )
		{
			editNewPassword.requestFocus();
			
			Toast.makeText(ModifyPasswordActivity.this, "请输入新密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ( reNewPassword.equals("") )
		{
			editReNewPassword.requestFocus();
			
			Toast.makeText(ModifyPasswordActivity.this, "请重复输入新密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ( !newPassword.equals(reNewPassword) )
		{
			// On a mismatch, focus goes to the first new-password field, not the repeat.
			editNewPassword.requestFocus();
			
			Toast.makeText(ModifyPasswordActivity.this, "两次输入的新密码不一致，请重新输入新密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The request carries the account, the old password and the new password. The repeated
		// entry is only compared locally above and is never sent.
		ActivityAsyncTask modifyPasswordTask = new ActivityAsyncTask()
		{
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_ModifyPassword r = new NetRequest_ModifyPassword();
				r.setUserName(userName);
				r.setOldPassword(oldPassword);
				r.setNewPassword(newPassword);
				return r;
			}

			@Override
			protected Object doTaskBackground(Object actionObject, Integer... params)
			{
				Object result = null;
				// A null request gives a null result, which onTaskObjectResult ignores. The screen
				// then stays open with no message.
				if ( actionObject == null ) return result;
									
				INetResponse resp = ClientSocket.sendNetRequest((NetRequest_ModifyPassword)actionObject);
				if ( resp == null )
				{
					result = "修改密码失败！网络通讯失败！";
					return result;
				}
				// A reply for a different command is reported the same way as no reply at all.
				if ( resp.getCmdCode() != ((NetRequest_ModifyPassword)actionObject).getCmdCode() )
				{
					result = "修改密码失败！网络通讯失败！";
					return result;
				}
				
				// From here on, result is either the typed response (success) or a String holding
				// the failure text built below.
				result = (NetResponse_ModifyPassword)resp;
				// A wrong old password or a new one equal to the old come back as response errors;
				// their text is shown and the screen stays open.
				if ( ((NetResponse_ModifyPassword)result).getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS )
				{
					result = "修改密码失败！错误原因：" + ((NetResponse_ModifyPassword)result).getErrorInfo();
				}	
				
				return result;					
			}

			@Override
			protected void onTaskObjectResult(Object result)
			{
				if ( result == null )
					return;
				
				// The session keeps the new password; the setup keeps it only when it remembers the
				// password for logging in automatically.
				userInfo.setPassword(newPassword);
				if ( appSetup.getAutoLogin() )
				{
					appSetup.setPassword(newPassword);
					appSetup.save();
				}
				
				Toast.makeText(ModifyPasswordActivity.this, "修改密码成功！", Toast.LENGTH_LONG).show();
				finish();
			}
		};
		// doTaskBackground never reads its params argument, so the 0 passed here has no effect on
		// the request.
		modifyPasswordTask.execute(0);
	}
		
	// ---------------------------------------------------------------------------------------------------------------
	// 暂停与恢复
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Page tracking is paired with onResume. The page name must match the one passed to
		// onPageStart there.
		MobclickAgent.onPageEnd("ModifyPasswordActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("ModifyPasswordActivity");
		MobclickAgent.onResume(this);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
}
