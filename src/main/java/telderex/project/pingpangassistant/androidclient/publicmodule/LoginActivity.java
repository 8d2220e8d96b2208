/*
 * Lets the user log in, register, change the server setup or ask for a forgotten password.
 * onCreate reads the caller's Action, ActionId and ActionEx extras and the shared setup, user info
 * and system info. initializeView then finds the views and attaches listeners, and refreshView
 * fills the form from the saved setup. A login click copies the form into fields that an
 * ActivityAsyncTask reads: onPrepareTask builds the request, doTaskBackground sends it through
 * ClientSocket, and a success goes to onLoginSucceeded, which saves the setup, fills the user
 * info, sends notifications, runs doAction and finishes. The forget-password link follows the same
 * task pattern with the user name alone.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.AndroidAppSystemInfo;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.boardmodule.AddBoardActivity;
import telderex.project.pingpangassistant.androidclient.mainmodule.MainActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_CollectNews;
import telderex.project.pingpangassistant.netinteraction.NetRequest_ForgetPassword;
import telderex.project.pingpangassistant.netinteraction.NetRequest_Login;
import telderex.project.pingpangassistant.netinteraction.NetResponse_CollectNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_ForgetPassword;
import telderex.project.pingpangassistant.netinteraction.NetResponse_Login;
import telderex.selfmanageactivity.SelfManageActivity;

/**
 * Login screen: a mobile number used as the user name, a password, and two switches kept in the
 * setup (remember the user name, log in automatically). After a successful login it fills the
 * shared UserInfo, saves the setup, tells every screen that the user changed (1001) and then does
 * what the caller asked through the "Action" extra.
 */
public class LoginActivity extends SelfManageActivity 
{
	// ---------------------------------------------------------------------------------------------------------------
	// 调用参数
	public static final String STRING_INTENT_ACTION = "Action";
	/**
	 * Extra keys read in onCreate: Action carries a StaticDataDefines.LOGIN_ACTION_* code,
	 * ActionId a long and ActionEx an int. doAction and collect are their only readers.
	 */
	public static final String STRING_INTENT_ACTIONID = "ActionId";
	public static final String STRING_INTENT_ACTIONEX = "ActionEx";
	
	/**
	 * Matched in onActivityResult, so only the server setup screen's result is handled.
	 */
	private static final int REQUESTCODE_SERVERSETUP = 0x0201;
	
	// ---------------------------------------------------------------------------------------------------------------
	// 系统对象
	private AndroidAppSystemInfo appSystemInfo = null;
	/**
	 * Taken from PingPangAssistantApplication in onCreate. When any of them is null the screen
	 * exits at once, so the form is built only when all three are set.
	 */
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	// ---------------------------------------------------------------------------------------------------------------
	// 调用参数
	private int action = StaticDataDefines.LOGIN_ACTION_NONE;
	private long actionId = 0;
	private int actionEx = 0;
	
	// ---------------------------------------------------------------------------------------------------------------
	// 内容
	private EditText editUserName = null;
	/**
	 * View fields stay null until initializeView finds them; onCreate finishes the screen when any
	 * lookup fails.
	 */
	private EditText editPassword = null;
	private CheckBox checkboxAutoUserName = null;
	private CheckBox checkboxAutoPassword = null;
	private Button buttonLogin = null;
	private Button buttonRegister = null;
	private Button buttonServerSetup = null;
	private TextView textForgetPassword = null;
	
	// ---------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is set before the checks, so even an early exit has content.
		setContentView(R.layout.activity__login);
		
		// The anonymous tasks below read these fields directly, not copies, so each click resets
		// them before filling them again.
		userName = "";
		password = "";
		autoUserName = true;
		autoLogin = true;
		
		// 调用参数：缺少的参数保持默认值
		action = StaticDataDefines.LOGIN_ACTION_NONE;
		actionId = 0;
		actionEx = 0;
		Intent intent = getIntent();
		if ( intent != null )
		{
			if ( intent.hasExtra(STRING_INTENT_ACTION) )
				action = intent.getIntExtra(STRING_INTENT_ACTION, StaticDataDefines.LOGIN_ACTION_NONE);
			if ( intent.hasExtra(STRING_INTENT_ACTIONID) )
				actionId = intent.getLongExtra(STRING_INTENT_ACTIONID, 0);
			if ( intent.hasExtra(STRING_INTENT_ACTIONEX) )
				actionEx = intent.getIntExtra(STRING_INTENT_ACTIONEX, 0);
		}
	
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
		// Only the user-change code is acted on here. Every code is then passed on, and the
		// parent's answer is returned.
		switch ( notifyMessage )
		{
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			// 用户发生变化，按配置重新填写界面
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
		// only after its view is found.
		editUserName = (EditText)findViewById(R.id.login__edit_username);
		if ( editUserName == null )
			return false;
		
		editPassword = (EditText)findViewById(R.id.login__edit_password);
		if ( editPassword == null )
			return false;
		
		checkboxAutoUserName = (CheckBox)findViewById(R.id.login__checkbox_autousername);
		if ( checkboxAutoUserName == null )
			return false;
		// The two check-box listeners keep automatic login from being on while the remembered user
		// name is off; see the two handlers below.
		checkboxAutoUserName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
															{
																@Override
																public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
																{	onCheckedChanged_AutoUserName(isChecked);	}
															});
		
		checkboxAutoPassword = (CheckBox)findViewById(R.id.login__checkbox_autopassword);
		if ( checkboxAutoPassword == null )
			return false;
		checkboxAutoPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
															{
																@Override
																public void onCheckedChanged(CompoundButton arg0, boolean isChecked)
																{	onCheckedChanged_AutoPassword(isChecked);	}
															});
		
		buttonLogin = (Button)findViewById(R.id.login__button_login);
		if ( buttonLogin == null )
			return false;
		// The click listeners only forward to the handlers below.
		buttonLogin.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View arg0)
														{ onButtonClicked_Login(); }
													});
		
		buttonRegister = (Button)findViewById(R.id.login__button_register);
		if ( buttonRegister == null )
			return false;
		buttonRegister.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View arg0)
														{ onButtonClicked_Register(); }
													});
		
		buttonServerSetup = (Button)findViewById(R.id.login__button_serversetup);
		if ( buttonServerSetup == null )
			return false;
		buttonServerSetup.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View arg0)
														{ onButtonClicked_ServerSetup(); }
													});
		
		textForgetPassword = (TextView)findViewById(R.id.login__text_forgetpassword);
		if ( textForgetPassword == null )
			return false;
		textForgetPassword.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View arg0)
														{ onClicked_ForgetPassword(); }
													});
		
		return true;
	}
	
	private void refreshView()
	{
		// editUserName is the first view initializeView looks up, so a null here means the form
		// was never built.
		if ( appSetup == null || editUserName == null )
			return;
		
		// The switches always show the saved setup. The user name is filled in only when the
		// setup asks for it; the password is never shown.
		checkboxAutoUserName.setChecked(appSetup.getAutoUserName());
		// Order matters with the listeners. The user-name switch is set first, so if the saved
		// setup has automatic login on and the user name off, checking this second box fires its
		// listener, which checks the first box back on.
		checkboxAutoPassword.setChecked(appSetup.getAutoLogin());
		
		if ( appSetup.getAutoUserName() )
		{
			String savedUserName = appSetup.getUserName();
			if ( savedUserName == null )
				savedUserName = "";
			editUserName.setText(savedUserName.trim());
		}
		// The password box is emptied on every refresh, including after a user change, even when
		// automatic login is saved.
		editPassword.setText("");
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 控件方法-选择框
	
	private void onCheckedChanged_AutoUserName(boolean isChecked)
	{
		// Logging in automatically needs the saved user name, so clearing this switch clears the
		// other one as well (the setup forces the same rule when it loads).
		if ( !isChecked && checkboxAutoPassword != null && checkboxAutoPassword.isChecked() )
			checkboxAutoPassword.setChecked(false);
	}
	
	private void onCheckedChanged_AutoPassword(boolean isChecked)
	{
		// setChecked calls a listener only on a real change, so the two listeners cannot call each
		// other in a loop. Checking this box while the other is off checks the other, whose
		// listener then sees true and does nothing.
		if ( isChecked && checkboxAutoUserName != null && !checkboxAutoUserName.isChecked() )
			checkboxAutoUserName.setChecked(true);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 控件方法-注册按钮
	
	private void onButtonClicked_Register()
	{
		// Started without a result; this screen stays open beneath it.
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 控件方法-服务器设置按钮
	
	private void onButtonClicked_ServerSetup()
	{
		Intent intent = new Intent(this, ServerSetupActivity.class);
		// Opened for a result so onActivityResult can confirm the save.
		startActivityForResult(intent, REQUESTCODE_SERVERSETUP);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The parent sees every result first; this screen then reacts only to the server setup
		// code.
		super.onActivityResult(requestCode, resultCode, data);
		
		// ServerSetupActivity returns RESULT_OK only after the new address has been saved.
		if ( requestCode == REQUESTCODE_SERVERSETUP && resultCode == RESULT_OK )
			Toast.makeText(LoginActivity.this, "服务器设置已保存！", Toast.LENGTH_SHORT).show();
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 控件方法-忘记密码
	
	private String forgetUserName = "";
	
	private void onClicked_ForgetPassword()
	{
		// The name is kept in a field because the task's onPrepareTask reads it. It is trimmed
		// first, so surrounding spaces never reach the request.
		forgetUserName = "";
		forgetUserName = editUserName.getText().toString();
		if ( forgetUserName == null )
			forgetUserName = "";
		forgetUserName = forgetUserName.trim();
		// A blank name stops here with focus on the field and a toast; no request is sent.
		if ( forgetUserName.equals("") )
		{
			editUserName.requestFocus();
			
			Toast.makeText(LoginActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Returns null only when no request was prepared, a message string on any failure, and the
		// response object otherwise.
		ActivityAsyncTask forgetPasswordTask = new ActivityAsyncTask()
		{
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_ForgetPassword r = new NetRequest_ForgetPassword();
				// Uses the name captured at click time.
				r.setUserName(forgetUserName);
				return r;
			}

			@Override
			protected Object doTaskBackground(Object actionObject, Integer... params)
			{
				Object result = null;
				if ( actionObject == null ) return result;
									
				// The reply is checked in two steps before the cast: first that a reply exists,
				// then that it answers this command.
				INetResponse resp = ClientSocket.sendNetRequest((NetRequest_ForgetPassword)actionObject);
				if ( resp == null )
				{
					result = "找回密码失败！网络通讯失败！";
					return result;
				}
				// A reply for a different command is reported the same way as no reply at all.
				if ( resp.getCmdCode() != ((NetRequest_ForgetPassword)actionObject).getCmdCode() )
				{
					result = "找回密码失败！网络通讯失败！";
					return result;
				}
				
				// result starts as the response and is replaced by a message string when the
				// response code is not success.
				result = (NetResponse_ForgetPassword)resp;
				if ( ((NetResponse_ForgetPassword)result).getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS )
				{
					result = "找回密码失败！错误原因：" + ((NetResponse_ForgetPassword)result).getErrorInfo();
				}	
				
				return result;					
			}

			@Override
			protected void onTaskObjectResult(Object result)
			{
				if ( result == null )
					return;
				
				Toast.makeText(LoginActivity.this, "密码已通过短信发送到您的手机，请注意查收！", Toast.LENGTH_LONG).show();
			}
		};
		// The single 0 parameter is not read by doTaskBackground.
		forgetPasswordTask.execute(0);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 控件方法-登录按钮
	
	private String userName = "";
	private String password = "";
	private boolean autoUserName = true;
	private boolean autoLogin = true;
	
	/**
	 * Checks run in a fixed order: user name, then password. The first failure focuses that field,
	 * shows a toast and stops before any network call.
	 */
	private void onButtonClicked_Login()
	{
		userName = "";
		password = "";
		
		userName = editUserName.getText().toString();
		if ( userName == null )
			userName = "";
		userName = userName.trim();
		
		// The password is not trimmed, so leading or trailing spaces are part of it.
		password = editPassword.getText().toString();
		if ( password == null )
			password = "";
		
		// The switches are captured at click time, and onLoginSucceeded saves these copies, not
		// the boxes' state when the answer arrives.
		autoUserName = checkboxAutoUserName.isChecked();
		autoLogin = checkboxAutoPassword.isChecked();
		
		if ( userName.equals("") )
		{
			editUserName.requestFocus();
			
			Toast.makeText(LoginActivity.this, "请输入用户名!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ( password.equals("") )
		{
			editPassword.requestFocus();
			
			Toast.makeText(LoginActivity.this, "请输入密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		ActivityAsyncTask loginTask = new ActivityAsyncTask()
		{
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_Login r = new NetRequest_Login();
				// The request is built from the fields this click just filled. onLoginSucceeded
				// reads the same fields again when the answer arrives.
				r.setUserName(userName);
				r.setPassword(password);
				return r;
			}

			@Override
			protected Object doTaskBackground(Object actionObject, Integer... params)
			{
				// A null result means no request was prepared; every other failure becomes a
				// message string.
				Object result = null;
				if ( actionObject == null ) return result;
									
				INetResponse resp = ClientSocket.sendNetRequest((NetRequest_Login)actionObject);
				if ( resp == null )
				{
					result = "登录失败！网络通讯失败！";
					return result;
				}
				if ( resp.getCmdCode() != ((NetRequest_Login)actionObject).getCmdCode() )
				{
					result = "登录失败！网络通讯失败！";
					return result;
				}
				
				result = (NetResponse_Login)resp;
				// A wrong user name or password comes back as a response error; its text is shown
				// and the screen stays open.
				if ( ((NetResponse_Login)result).getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS )
				{
					result = "登录失败！错误原因：" + ((NetResponse_Login)result).getErrorInfo();
				}	
				
				return result;					
			}

			@Override
			protected void onTaskObjectResult(Object result)
			{
				if ( result == null )
					return;
				
				onLoginSucceeded((NetResponse_Login)result);
			}
		};
		loginTask.execute(0);
	}
	
	/**
	 * Fills the shared user info and the setup the same way StartActivity's automatic login does,
	 * tells every screen that the user changed, then runs the follow-up asked for by the caller and
	 * closes the screen.
	 */
	private void onLoginSucceeded(NetResponse_Login resp)
	{
		// Without the shared objects nothing is saved or sent: the screen just closes.
		if ( appSetup == null || userInfo == null )
		{
			finish();
			return;
		}
		
		// 保存配置
		appSetup.setUserName(userName);
		appSetup.setUserId(resp.getUserId());
		appSetup.setPassword(password);
		appSetup.setAutoUserName(autoUserName);
		appSetup.setAutoLogin(autoLogin);
		// save runs after every field is set, so the stored setup holds the trimmed user name, the
		// password exactly as typed, and the id from the response.
		appSetup.save();
		
		// 用户信息
		userInfo.setUserName(userName);
		userInfo.setPassword(password);
		userInfo.setUserId(resp.getUserId());
		userInfo.setName(resp.getName());
		userInfo.setSign(resp.getSign());
		userInfo.setLogin(true);
		
		// By here the setup is saved and the user info filled, so screens that react to the
		// notifications below already see the new user as logged in.
		Toast.makeText(LoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
		
		// 通知所有界面：用户已变化
		fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE, 0, 0, "");
		// 主界面按新用户的签到状态重画（注销时 UserInfoActivity 同样发出）
		fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_SIGN_REFRESH, 0, 0, "");
		
		// 后续动作
		doAction();
		
		// finish runs after doAction. A screen that doAction starts therefore opens from this one,
		// and this screen then closes beneath it, leaving the new screen in front.
		finish();
	}
	
	private void doAction()
	{
		Intent intent = null;
		
		// A case only starts its screen, sends its notification or starts the collect request;
		// closing is left to onLoginSucceeded.
		switch ( action )
		{
		case StaticDataDefines.LOGIN_ACTION_USERINFO:
			intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
			break;
		case StaticDataDefines.LOGIN_ACTION_ADDBOARD:
			intent = new Intent(this, AddBoardActivity.class);
			startActivity(intent);
			break;
		// actionId is narrowed to int for param1 in both board cases, so only ids inside int range
		// arrive unchanged.
		case StaticDataDefines.LOGIN_ACTION_UPBOARD:
			// MainActivity reads the message id from param1 and the list position from param2.
			fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_BOARD_UP, (int)actionId, actionEx, "");
			break;
		case StaticDataDefines.LOGIN_ACTION_UPBOARD2:
			// BoardInfoActivity compares param1 with its message id; param2 is the position.
			fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_BOARD_UP2, (int)actionId, actionEx, "");
			break;
		case StaticDataDefines.LOGIN_ACTION_COLLECTNEWS:
			// The info screen passed its item's id: it is collected for the user who just logged in.
			collect();
			break;
		case StaticDataDefines.LOGIN_ACTION_SIGN:
			fireSelfManageNotify(PingPangAssistantNotify.NOTIFY_MESSAGE_SIGN, 0, 0, "");
			break;
		// When the extra is present with LOGIN_ACTION_NONE as its value, the check below fails, so
		// the screen only closes.
		case StaticDataDefines.LOGIN_ACTION_NONE:
			// Opened without an action (as the guide screen from StartActivity): go on to the
			// main screen.
			if ( getIntent() == null || !getIntent().hasExtra(STRING_INTENT_ACTION) )
			{
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			break;
		// Any other action code does nothing more; the screen still closes.
		default:
			break;
		}
	}
		
	/**
	 * Sends the collect the info screens send when the user is logged in, with the same toasts. The
	 * answer comes after this screen has closed.
	 */
	private void collect()
	{
		ActivityAsyncTask collectTask = new ActivityAsyncTask()
		{
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_CollectNews r = new NetRequest_CollectNews();
				// userInfo.getUserName returns the name onLoginSucceeded set just before calling
				// doAction, and actionId is the item id the caller passed.
				r.setNumber(userInfo.getUserName());
				r.setId(actionId);
				return r;
			}

			@Override
			protected Object doTaskBackground(Object actionObject, Integer... params)
			{
				if ( actionObject == null ) return null;
				
				INetResponse resp = ClientSocket.sendNetRequest((NetRequest_CollectNews)actionObject);
				if ( resp == null )
					return "收藏失败！网络通讯失败！";
				if ( resp.getCmdCode() != ((NetRequest_CollectNews)actionObject).getCmdCode() )
					return "收藏失败！网络通讯失败！";
				// The cast relies on the command-code check above. A response code other than
				// success gives a message string instead of the response.
				if ( ((NetResponse_CollectNews)resp).getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS )
					return "收藏失败！错误原因：" + ((NetResponse_CollectNews)resp).getErrorInfo();
				
				return resp;
			}

			@Override
			protected void onTaskObjectResult(Object result)
			{
				if ( result == null )
					return;
				
				Toast.makeText(LoginActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
			}
		};
		collectTask.execute(0);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 暂停与恢复
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Page tracking is paired with onResume. The page name must match the one passed to
		// onPageStart there.
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
}
