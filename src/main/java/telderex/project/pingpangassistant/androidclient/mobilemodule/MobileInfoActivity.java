/*
 * Shows one mobile news item by id and lets the user collect or share it. onCreate reads the id, a
 * from-push flag and a notification id from the Intent. It finishes when the setup, user, id or
 * any required view is missing; otherwise it wires the share popup to the share/collect button and
 * calls refreshView. refreshView cancels the push notification when the screen came from one, then
 * fetches the item with NetRequest_GetMobileInfo on an ActivityAsyncTask. It fills the title, read
 * count, source and time, and a WebView showing the content wrapped in a UTF-8 HTML page.
 * Collecting needs a logged-in user, and sharing needs mobileInfo, so it does nothing until a load
 * has succeeded.
 */
package telderex.project.pingpangassistant.androidclient.mobilemodule;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.publicmodule.LoginActivity;
import telderex.project.pingpangassistant.androidclient.publicmodule.ShareSelfManageActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.NewsInfo;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_CollectNews;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetMobileInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_CollectNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetMobileInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class MobileInfoActivity extends ShareSelfManageActivity
{
	// 静态常量
	public static final String STRING_INTENT_ID = "id";
	public static final String STRING_INTENT_FROMPUSH = "frompush";
	public static final String STRING_INTENT_PUSHNOTIFYID = "pushnotifyid";
	
	// 成员属性
	private boolean fromPush = false;
	private int pushNotifyId = 0;
	private long id = 0;
	/**
	 * Set only by a successful load and cleared at the start of each refresh; the three share
	 * methods check it before sharing.
	 */
	private NewsInfo mobileInfo = null;
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView textTitle = null;
	
	// 成员属性 - View
	private Button buttonShareCollect = null;
	private TextView textMobileTitle = null;
	private TextView textMobileSee = null;
	private TextView textMobileSourceTime = null;
	private WebView webview = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity__mobileinfo);
		
		// The fields are reset explicitly so each onCreate starts with no id and no push state.
		fromPush = false;
		pushNotifyId = 0;
		id = 0;
		mobileInfo = null;
		
		// 取公共变量连接
		// 获得配置参数
		appSetup = PingPangAssistantApplication.getAppSetup();
		// 获得用户信息
		userInfo = PingPangAssistantApplication.getUserInfo();
		
		// Without the shared setup or user, the screen only notifies the self-manage layer and
		// returns before reading the Intent or any view.
		if( appSetup == null || userInfo == null )
		{
			// 向自管护模块发送通知
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		// 获取Intent信息
		Intent intent = getIntent();
		if( intent != null )
		{
			if( intent.hasExtra(STRING_INTENT_ID) )
			{
				id = intent.getLongExtra(STRING_INTENT_ID, 0);
			}
			
			if( intent.hasExtra(STRING_INTENT_FROMPUSH) )
			{
				fromPush = intent.getBooleanExtra(STRING_INTENT_FROMPUSH, false);
			}
			
			if( intent.hasExtra(STRING_INTENT_PUSHNOTIFYID) )
			{
				pushNotifyId = intent.getIntExtra(STRING_INTENT_PUSHNOTIFYID, 0);
			}
			// A notification id is kept only when the launch came from a push; otherwise it is
			// forced to 0, so removeNotification cancels nothing.
			if( !fromPush )
			{
				pushNotifyId = 0;
			}
		}
		// A missing or non-positive id, including the getLongExtra default of 0, means there is
		// nothing to show, so the screen closes.
		if( id <= 0 )
		{
			finish();
			return;
		}
		
		// 初始化自管护模块
		if( !initializeSelfManageCommonButton() )
		{
			finish();
			return;
		}
		
		// 设置标题名称
		textTitle = (TextView) findViewById(R.id.mobileinfo__title);
		if( textTitle == null )
		{
			finish();
			return;
		}
		
		// 初始化View
		if( !initializeView() )
		{
			finish();
			return;
		}
		
		// 初始化Share模块
		initializeShare();
		
		// 初始化Popup-----要在initializeView后面
		if( !initializePopup(buttonShareCollect) )
		{
			// initializePopup receives buttonShareCollect, which initializeView has just found; if
			// the popup cannot be set up, the screen closes.
			finish();
			return;
		}
		
		// 刷新View内容
		refreshView();
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack()
	{
		if( !isInSelfManageRefreshWaiting() )
		{
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}

	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String paramString)
	{
		boolean result = false;
		
		switch( notifyMessage )
		{
			case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			{
				finish();
				result = true;
				break;
			}
			
			case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			{
				// There is no break here, so after the reload control falls into default and the
				// superclass's return value becomes the result.
				refreshView();
			}
			
			default:
			{
				result = super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
				break;
			}
		}
		
		return result;
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh()
	{
		refreshView();
	}
	
	//////////////// 其他函数 ////////////////
	
	// 初始化View
	private boolean initializeView()
	{
		buttonShareCollect = (Button) findViewById(R.id.mobileinfo__button_sharecollect);
		if( buttonShareCollect == null )
		{
			return false;
		}
		else
		{
			// 注册事件回调
			buttonShareCollect.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onButtonClicked_ShareCollect();
				}
			});
		}
		textMobileTitle = (TextView) findViewById(R.id.mobileinfo__text_title);
		if( textMobileTitle == null )
		{
			return false;
		}
		textMobileSee = (TextView) findViewById(R.id.mobileinfo__text_see);
		if( textMobileSee == null )
		{
			return false;
		}
		textMobileSourceTime = (TextView) findViewById(R.id.mobileinfo__text_sourcetime);
		if( textMobileSourceTime == null )
		{
			return false;
		}
		
		webview = (WebView) findViewById(R.id.mobileinfo__webview);
		if( webview == null )
		{
			return false;
		}
		// The UTF-8 default matches the charset declared in the page that refreshView builds, and
		// a plain WebViewClient keeps link navigation inside this WebView.
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本  
		webview.setWebViewClient(new WebViewClient());//设置不调用系统浏览器  
		
		return true;
	}
	
	// 刷新View
	private void refreshView()
	{
		// When the screen came from a push, every refresh tries to remove that notification;
		// removeNotification checks again that a notification id was given.
		if( fromPush )
		{
			removeNotification();
		}
		
		// 清除原有数据
		mobileInfo = null;
		
		if( id <= 0 )
		{
			return;
		}
		
		// 准备任务并执行
		new SelfManageActivity.ActivityAsyncTask()
		{
			// 创建请求数据包事件
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_GetMobileInfo netRequest = new NetRequest_GetMobileInfo();
				
				netRequest.setId(id);
				
				return netRequest;
			}
			
			// 执行网络请求事件
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				if( taskAction == null )
				{
					return null;
				}
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetMobileInfo) taskAction);
				
				if( netResponse == null )
				{
					// Failures return a message string instead of null: a null response or a
					// mismatched command code gives a network message, and a non-success code
					// appends the server's error info.
					return "获取移动业务失败！网络通讯失败！";
				}
				
				if( netResponse.getCmdCode() != ((NetRequest_GetMobileInfo)taskAction).getCmdCode() )
				{
					return "获取移动业务失败！网络通讯失败！";
				}
				
				NetResponse_GetMobileInfo realResponse = (NetResponse_GetMobileInfo) netResponse;
				if( realResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS )
				{
					return "获取移动业务失败！错误原因：" + realResponse.getErrorInfo();
				}
				
				return realResponse;
			}
			
			// 成功回调
			@Override
			protected void onTaskObjectResult(Object result)
			{
				// The views change only when the response carries an item; otherwise they keep
				// their previous text and page.
				if( result != null )
				{
					mobileInfo = null;
					
					NetResponse_GetMobileInfo realResponse = (NetResponse_GetMobileInfo) result;
					mobileInfo = realResponse.getMobileInfo();
					if( mobileInfo != null )
					{
						textMobileTitle.setText(mobileInfo.getTitle());
						// The read counter is converted with DataTypeHelper.intToString and placed
						// after a fixed label.
						textMobileSee.setText("阅读:" + DataTypeHelper.intToString(mobileInfo.getSee()));
						textMobileSourceTime.setText(
								mobileInfo.getSource() + " " + mobileInfo.getTime());
						// The content goes into the body, between fixed head tags that declare
						// UTF-8. loadDataWithBaseURL, with a null base URL and the same encoding,
						// renders it.
						String data = "<html>\r\n"
								+ "<head>\r\n"
								+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
								+ "<title></title>\r\n"
								+ "</head>\r\n"
								+ "<body>\r\n"
								+ mobileInfo.getContent()
								+ "\r\n</body>\r\n"
								+ "</html>";
						webview.loadDataWithBaseURL(null, data, "text/html", "utf-8" , null);
					}
				}
			}
		}.execute(0);
	}
	
	// 收藏操作
	@Override
	protected void doOnClicked_Collect()
	{
		
		// Guests are sent to LoginActivity with the collect action code and this item's id as
		// extras, and no collect request is sent.
		if( !userInfo.isLogin() )
		{
			// 当前用户不是登录用户
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("Action", StaticDataDefines.LOGIN_ACTION_COLLECTNEWS);
			i.putExtra("ActionId", id);
			startActivity(i);
			
			return;
		}
		
		// 准备任务并执行
		new SelfManageActivity.ActivityAsyncTask()
		{
			// 创建请求数据包事件
			@Override
			protected Object onPrepareTask()
			{
				NetRequest_CollectNews netRequest = new NetRequest_CollectNews();
				
				// The collect request carries the user's name as its number, together with the
				// item id.
				netRequest.setNumber(userInfo.getUserName());
				netRequest.setId(id);
				
				return netRequest;
			}
			
			// 执行网络请求事件
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				if( taskAction == null )
				{
					return null;
				}
				
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_CollectNews) taskAction);
				
				if( netResponse == null )
				{
					return "收藏失败！网络通讯失败！";
				}
				
				if( netResponse.getCmdCode() != ((NetRequest_CollectNews)taskAction).getCmdCode() )
				{
					return "收藏失败！网络通讯失败！";
				}
				
				NetResponse_CollectNews realResponse = (NetResponse_CollectNews) netResponse;
				if( realResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS )
				{
					return "收藏失败！错误原因：" + realResponse.getErrorInfo();
				}
				
				return realResponse;
			}
			
			// 成功回调
			@Override
			protected void onTaskObjectResult(Object result)
			{
				if( result != null )
				{
					Toast.makeText(MobileInfoActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(0);
	}
	
	// 分享到微信
	@Override
	protected void doOnClicked_Share_WeChat()
	{
		// Sharing waits for a loaded item because the title comes from mobileInfo. The link is
		// built from the mobile news type and this id, both converted to strings.
		if( id <= 0 || mobileInfo == null )
		{
			return;
		}
		
		shareWeChat( 
				mobileInfo.getTitle(), 
				"http://203.0.113.41:6008/New_C.aspx?type=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_MOBILE) + "&id=" + DataTypeHelper.longToString(id));
	}
	
	// 分享到微信朋友圈
	@Override
	protected void doOnClicked_Share_WeChatFriends()
	{
		// The same guard as the WeChat share: no loaded item or no valid id means nothing is
		// shared.
		if( id <= 0 || mobileInfo == null )
		{
			return;
		}
		
		shareWeChatFriends(
				mobileInfo.getTitle(), 
				"http://203.0.113.41:6008/New_C.aspx?type=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_MOBILE) + "&id=" + DataTypeHelper.longToString(id));
	}
	
	// 分享到新浪微博
	@Override
	protected void doOnClicked_Share_SinaWeibo()
	{
		// Uses the same title and link as the other two share actions, and the same guard.
		if( id <= 0 || mobileInfo == null )
		{
			return;
		}
		
		shareSinaWeibo(
				mobileInfo.getTitle(), 
				"http://203.0.113.41:6008/New_C.aspx?type=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_MOBILE) + "&id=" + DataTypeHelper.longToString(id));
	}
	
	
	// 点击通知栏操作--->删除本身
	private void removeNotification()
	{
		// Only a push launch with a positive notification id cancels anything, and it cancels the
		// notification whose id came in the Intent.
		if( fromPush && pushNotifyId > 0 )
		{
			String ns = Context.NOTIFICATION_SERVICE;
			
			NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
			
			if( notificationManager != null )
			{
				notificationManager.cancel(pushNotifyId);
			}
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking ends before the session pause; onResume starts it after the
		// session resume.
		MobclickAgent.onPageEnd("MobileInfoActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MobileInfoActivity");
		MobclickAgent.onResume(this);
	}
}
