/*
 * Registers a new user by phone number. It validates the form, asks the server to text a check
 * code to that phone, then sends the name, phone, password, check code and device IMEI as a
 * register request. onCreate fetches the shared app objects, clears the login flag and binds the
 * form views. Each button handler copies the trimmed text into the String fields, checks it, and
 * starts an ActivityAsyncTask. That task's prepare step builds the request from those fields, its
 * background step sends it through ClientSocket, and its result step shows a toast.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.AndroidAppSystemInfo;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetCheckCode;
import telderex.project.pingpangassistant.netinteraction.NetRequest_Register;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetCheckCode;
import telderex.project.pingpangassistant.netinteraction.NetResponse_Register;
import telderex.regular.PhoneRegular;
import telderex.selfmanageactivity.SelfManageActivity;

public class RegisterActivity extends SelfManageActivity 
{
	// ---------------------------------------------------------------------------------------------------------------
	// 系统对象
	private AndroidAppSystemInfo appSystemInfo = null;
	/**
	 * Along with appSystemInfo and userInfo, filled from PingPangAssistantApplication in onCreate;
	 * if any of the three is null, the form is never built.
	 */
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	// ---------------------------------------------------------------------------------------------------------------
	// 内容
	private EditText editName = null;
	/**
	 * Form views bound by initializeView; the button handlers only run after every one of them was
	 * found, since onCreate finishes the activity otherwise.
	 */
	private EditText editUserName = null;
	private EditText editPassword = null;
	private EditText editRePassword = null;
	private EditText editCheckCode = null;
	private Button buttonGetCheckCode = null;
	private Button buttonRegister = null;
	
	// ---------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__register);
		
		// Start with empty form values; the anonymous tasks read these fields, not the views.
		name = "";
		userName = "";
		password = "";
		rePassword = "";
		checkCode = "";
	
		appSystemInfo = PingPangAssistantApplication.getAppSystemInfo();
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		// A missing shared object sends the activity out through the inherited common exit handler
		// rather than a plain finish().
		if ( appSystemInfo == null || appSetup == null || userInfo == null )
			onButtonClicked_SelfManageCommonButtonExit();
		else
		{
			// The shared UserInfo is marked as not logged in as soon as this screen is created.
			userInfo.setLogin(false);
					
			// Setup steps run in order, common buttons first and then the form views; a failure at
			// either step finishes the activity without showing the form.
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
	// 初始化
	
	private boolean initializeView()
	{
		// Binds each view in turn and returns false at the first missing id, leaving the later
		// fields null; a click listener is attached only once its button is found.
		editName = (EditText)findViewById(R.id.register__edit_name);
		if ( editName == null )
			return false;
		
		editUserName = (EditText)findViewById(R.id.register__edit_username);
		if ( editUserName == null )
			return false;
		
		editPassword = (EditText)findViewById(R.id.register__edit_password);
		if ( editPassword == null )
			return false;
		
		editRePassword = (EditText)findViewById(R.id.register__edit_repassword);
		if ( editRePassword == null )
			return false;
		
		editCheckCode = (EditText)findViewById(R.id.register__edit_checkcode);
		if ( editCheckCode == null )
			return false;
		
		buttonGetCheckCode = (Button)findViewById(R.id.register__button_getcheckcode);
		if ( buttonGetCheckCode == null )
			return false;
		buttonGetCheckCode.setOnClickListener(new View.OnClickListener()
															{
																@Override
																public void onClick(View arg0)
																{	onButtonClicked_GetCheckCode();	}
															});
		
		buttonRegister = (Button)findViewById(R.id.register__button_register);
		if ( buttonRegister == null )
			return false;
		buttonRegister.setOnClickListener(new View.OnClickListener()
													{
														@Override
														public void onClick(View arg0)
														{ onButtonClicked_Register(); }
													});
		
		return true;
	}
	
	private void refreshView()
	{
		
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 控件方法-获取验证码按钮
	private void onButtonClicked_GetCheckCode()
	{
		// The phone number goes into the shared userName field because the task's prepare step
		// reads that field, so it must hold the trimmed, validated value.
		userName = "";
		userName = editUserName.getText().toString();
		if ( userName == null )
			userName = "";
		userName = userName.trim();
		// An empty or invalid number keeps focus on the phone field and returns before any request
		// is built.
		if (userName.equals(""))
		{
			editUserName.requestFocus();
			
			Toast.makeText(RegisterActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!PhoneRegular.validateMobilePhone(userName))
		{
			editUserName.requestFocus();
			
			Toast.makeText(RegisterActivity.this, "手机号码错误，请输入正确的手机!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// onPrepareTask wraps userName in a request; doTaskBackground casts actionObject to that
		// request type and returns either the NetResponse_GetCheckCode or an error message string.
		ActivityAsyncTask getCheckCodeTask = new ActivityAsyncTask()
		{
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_GetCheckCode r = new NetRequest_GetCheckCode();
				r.setUserName(userName);
				return r;
			}

			@Override
			protected Object doTaskBackground(Object actionObject, Integer... params)
			{
				Object result = null;
				if ( actionObject == null ) return result;
									
				// A null response, or one whose command code differs from the request's, is
				// reported as a communication failure.
				INetResponse resp = ClientSocket.sendNetRequest((NetRequest_GetCheckCode)actionObject);
				if ( resp == null )
				{
					result = "获取验证码失败！网络通讯失败！";
					return result;
				}
				if ( resp.getCmdCode() != ((NetRequest_GetCheckCode)actionObject).getCmdCode() )
				{
					result = "获取验证码失败！网络通讯失败！";
					return result;
				}
				
				result = (NetResponse_GetCheckCode)resp;
				// A response whose code is not NET_RESPONSECODE_SUCCESS is replaced by a message
				// that carries the server's error info.
				if ( ((NetResponse_GetCheckCode)result).getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS )
				{
					result = "获取验证码失败！错误原因：" + ((NetResponse_GetCheckCode)result).getErrorInfo();
				}	
				
				return result;					
			}

			@Override
			protected void onTaskObjectResult(Object result)
			{
				// doTaskBackground returns null only when it received no request object.
				if ( result == null )
					return;
				
				Toast.makeText(RegisterActivity.this, "验证码已发送！", Toast.LENGTH_LONG).show();
			}
		};
		getCheckCodeTask.execute(0);
		
	}
	
	// ---------------------------------------------------------------------------------------------------------------
	// 控件方法-注册按钮
	
	private String name = "";
	/**
	 * Form values that the button handlers copy from the views and the tasks' prepare steps read;
	 * onButtonClicked_GetCheckCode also writes userName.
	 */
	private String userName = "";
	private String password = "";
	private String rePassword = "";
	private String checkCode = "";
	
	private void onButtonClicked_Register()
	{
		name = "";
		userName = "";
		password = "";
		rePassword = "";
		checkCode = "";
		
		name = editName.getText().toString();
		if (name == null)
			name = "";
		name = name.trim();
		
		userName = editUserName.getText().toString();
		if ( userName == null )
			userName = "";
		userName = userName.trim();
		
		// Password and repeat are not trimmed, so leading or trailing spaces count and must match
		// exactly, and a password of only spaces passes the empty check.
		password = editPassword.getText().toString();
		if ( password == null )
			password = "";
		rePassword = editRePassword.getText().toString();
		if ( rePassword == null )
			rePassword = "";
		
		checkCode = editCheckCode.getText().toString();
		if ( checkCode == null )
			checkCode = "";
		checkCode = checkCode.trim();
		
		// Checks run in form order and stop at the first failure, focusing that field: name, phone
		// present, phone valid, password, repeat, match, check code. For example, password "abc"
		// with repeat "abd" fails the match check and focuses the password field.
		if (name.equals(""))
		{
			editName.requestFocus();
			
			Toast.makeText(RegisterActivity.this, "请输入姓名!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (userName.equals(""))
		{
			editUserName.requestFocus();
			
			Toast.makeText(RegisterActivity.this, "请输入手机号!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!PhoneRegular.validateMobilePhone(userName))
		{
			editUserName.requestFocus();
			
			Toast.makeText(RegisterActivity.this, "手机号码错误，请输入正确的手机!", Toast.LENGTH_SHORT).show();
			return;
		}	
		
		if ( password.equals("") )
		{
			editPassword.requestFocus();
			
			Toast.makeText(RegisterActivity.this, "请输入密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ( rePassword.equals("") )
		{
			editRePassword.requestFocus();
			
			Toast.makeText(RegisterActivity.this, "请重复输入密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ( !password.equals(rePassword) )
		{
			editPassword.requestFocus();
			
			Toast.makeText(RegisterActivity.this, "两次输入的密码不一致，请重新输入密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if ( checkCode.equals("") )
		{
			editCheckCode.requestFocus();

			Toast.makeText(RegisterActivity.this, "请输入验证码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Same flow as the check-code task, except the prepare step also reads the IMEI; an empty
		// IMEI is still sent.
		ActivityAsyncTask registerTask = new ActivityAsyncTask()
		{
			@Override
			protected Object onPrepareTask()
			{
				String imei = getPhoneIMEI(RegisterActivity.this);
				NetRequest_Register r = new NetRequest_Register();
				r.setName(name);
				r.setUserName(userName);
				r.setPassword(password);
				r.setCheckCode(checkCode);
				r.setIMEI(imei);
				return r;
			}

			@Override
			protected Object doTaskBackground(Object actionObject, Integer... params)
			{
				Object result = null;
				if ( actionObject == null ) return result;
									
				INetResponse resp = ClientSocket.sendNetRequest((NetRequest_Register)actionObject);
				if ( resp == null )
				{
					result = "注册失败！网络通讯失败！";
					return result;
				}
				if ( resp.getCmdCode() != ((NetRequest_Register)actionObject).getCmdCode() )
				{
					result = "注册失败！网络通讯失败！";
					return result;
				}
				
				result = (NetResponse_Register)resp;
				if ( ((NetResponse_Register)result).getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS )
				{
					result = "注册失败！错误原因：" + ((NetResponse_Register)result).getErrorInfo();
				}	
				
				return result;					
			}

			@Override
			protected void onTaskObjectResult(Object result)
			{
				if ( result == null )
					return;
				
				// Finishing the activity returns to the screen that opened it.
				Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_LONG).show();
				finish();
			}
		};
		registerTask.execute(0);
	}
	
	// -----------------------------------------------------------
	// 获取IMEI
	public static String getPhoneIMEI(Context context)
	{
		// Returns the device id, or "" when the context is null, the telephony service is missing,
		// the id is null, or any exception is thrown, for example when the phone-state permission
		// is not granted; callers never get null.
		String IMEI = "";
		
		if ( context == null )
			return IMEI;
				
		try
		{
			TelephonyManager phoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if ( phoneManager == null )
				return IMEI;
			IMEI = phoneManager.getDeviceId();
			if ( IMEI == null )
				IMEI = "";
		}
		catch(Exception E)
		{
			E.printStackTrace();
			IMEI = "";
		}

		return IMEI;
	}
		
	// ---------------------------------------------------------------------------------------------------------------
	// 暂停与恢复
	
	@Override
	protected void onPause()
	{
		// Page tracking is paired with onResume under the same page name, "RegisterActivity".
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}
	
	// ---------------------------------------------------------------------------------------------------------------
}
