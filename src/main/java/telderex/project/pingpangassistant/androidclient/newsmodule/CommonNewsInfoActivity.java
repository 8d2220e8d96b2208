/*
 * Shows one news item fetched from the server by the id passed in the launching intent, and lets
 * the user collect it or share a link to it. onCreate reads the intent extras, binds the views and
 * the share popup, then calls refreshView, which runs a background request and fills the title,
 * counters and web view from the returned NewsInfo. The newsInfo field is shared state: it is
 * cleared at the start of every refresh and set only when a response arrives, and the share
 * handlers do nothing until it is set. Collecting needs a logged-in user; otherwise the login
 * screen is opened with this id.
 */
package telderex.project.pingpangassistant.androidclient.newsmodule;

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
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetNewsInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_CollectNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetNewsInfo;

public class CommonNewsInfoActivity extends ShareSelfManageActivity {
	public static final String STRING_INTENT_ID = "id";
	public static final String STRING_INTENT_FROMPUSH = "frompush";
	public static final String STRING_INTENT_PUSHNOTIFYID = "pushnotifyid";
	
	/**
	 * True only when the intent asks for it; it makes every refresh cancel the notification
	 * numbered pushNotifyId.
	 */
	private boolean fromPush = false;
	private int pushNotifyId = 0;
	
	/**
	 * Server id of the news item; values of 0 or below make onCreate finish and make refreshView
	 * and the share handlers return early.
	 */
	private long id = 0;
	
	/**
	 * Holds the last successfully loaded item, or null while loading or after a failed load.
	 */
	private NewsInfo newsInfo = null;
	
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView textTitle = null;
	
	private Button buttonShareCollect = null;
	
	private TextView textNewsTitle = null;
	private TextView textNewsSee = null;
	private TextView textNewsSourceTime = null;
	private WebView webview = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity__commonnewsinfo);
		
		fromPush = false;
		pushNotifyId = 0;
		
		id = 0;
		
		newsInfo = null;
		
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		if ((appSetup != null) && (userInfo != null)) {
			Intent intent = getIntent();
			if (intent != null) {
				if (intent.hasExtra(STRING_INTENT_ID)) {
					id = intent.getLongExtra(STRING_INTENT_ID, 0);
				}
				if (intent.hasExtra(STRING_INTENT_FROMPUSH)) {
					fromPush = intent.getBooleanExtra(STRING_INTENT_FROMPUSH, false);
				}
				if (intent.hasExtra(STRING_INTENT_PUSHNOTIFYID)) {
					pushNotifyId = intent.getIntExtra(STRING_INTENT_PUSHNOTIFYID, 0);
				}
				// The notification id is ignored unless the launch came from a push, so
				// removeNotification never cancels anything for a normal launch.
				if (!fromPush) {
					pushNotifyId = 0;
				}
			}
			
			if (id <= 0) {
				finish();
				return;
			}
			
			// Each setup step below finishes the activity on failure. initializeView must run
			// before initializePopup because it assigns buttonShareCollect, which the popup is
			// anchored to.
			if (!initializeSelfManageCommonButton()) {
				finish();
				return;
			}
			
			textTitle = (TextView)findViewById(R.id.commonnewsinfo__title);
			if (textTitle == null) {
				finish();
				return;
			}
			
			if (!initializeView()) {
				finish();
				return;
			}
			
			initializeShare();
			
			if (!initializePopup(buttonShareCollect)) {
				finish();
				return;
			}
			
			refreshView();
		}
		else {
			// Without app setup or user info, the activity does not finish here; the base class's
			// notify handling gets the message 101 instead.
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// Back presses are swallowed while a refresh is waiting, so the screen cannot be left in
		// the middle of a load.
		if (!isInSelfManageRefreshWaiting()) {
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}
	
	@Override
	public boolean onSelfManageNotify(int notifyMessage, int value1, int value2, String data) {
		boolean result = false;
		switch (notifyMessage) {
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			// reload, then also let the base class handle the message
			refreshView();
		default:
			result = super.onSelfManageNotify(notifyMessage, value1, value2, data);
			break;
		// Logging out closes the screen and reports the message as handled without passing it to
		// the base class.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			finish();
			result = true;
			break;
		}
		return result;
	}	
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		refreshView();
	}
	
	private boolean initializeView() {
		// Stays false until every view is found, so the first missing view returns false and
		// onCreate finishes.
		boolean result = false;
		
		buttonShareCollect = (Button)findViewById(R.id.commonnewsinfo__button_sharecollect);
		if (buttonShareCollect != null) {
			buttonShareCollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onButtonClicked_ShareCollect();
				}
			});
		}
		else {
			return result;
		}
		
		textNewsTitle = (TextView)findViewById(R.id.commonnewsinfo__text_title);
		if (textNewsTitle == null) {
			return result;
		}
		
		textNewsSee = (TextView)findViewById(R.id.commonnewsinfo__text_see);
		if (textNewsSee == null) {
			return result;
		}
		
		textNewsSourceTime = (TextView)findViewById(R.id.commonnewsinfo__text_sourcetime);
		if (textNewsSourceTime == null) {
			return result;
		}
		
		webview = (WebView)findViewById(R.id.commonnewsinfo__webview);
		if (webview == null) {
			return result;
		}
		else {
			// The page built in refreshView declares utf-8, and this default matches it; the plain
			// WebViewClient makes links load inside this view rather than being handed to another
			// app.
			webview.getSettings().setDefaultTextEncodingName("utf-8");
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient());
		}

		result = true;
		return result;
	}
	
	private void refreshView() {
		// Each refresh, not only the first, cancels the push notification, so a manual refresh
		// after a push launch also clears it.
		if (fromPush) {
			removeNotification();
		}
		
		// Clearing before the request means the share buttons do nothing until the new response
		// arrives.
		newsInfo = null;
		
		if (id <= 0) {
			return;
		}
		
		@SuppressWarnings("unchecked")
		ActivityAsyncTask activityAsyncTask = new ActivityAsyncTask() {
			
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetNewsInfo netRequest = new NetRequest_GetNewsInfo();
				netRequest.setId(id);
				
				return netRequest;
			}

			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				// Returns the response object on success and an error message string on any
				// failure: no response, a reply to a different command code, or a non-success
				// response code.
				Object result = null;
				
				if (taskAction == null) {
					return result;
				}
				
				INetResponse response = ClientSocket.sendNetRequest(((NetRequest_GetNewsInfo)taskAction));
				if (response == null) {
					result = "获取新闻信息失败！网络通讯失败！";
					return result;
				}
				else if (response.getCmdCode() != ((NetRequest_GetNewsInfo)taskAction).getCmdCode()) {
					result = "获取新闻信息失败！网络通讯失败！";
					return result;
				}
				else {
					result = response;
					NetResponse_GetNewsInfo netResponse_GetNewsInfo = (NetResponse_GetNewsInfo)response;
					if (netResponse_GetNewsInfo.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) {
						result = "获取新闻失败！错误原因：" + netResponse_GetNewsInfo.getErrorInfo();
						return result;
					}
				}
				
				return result;
			}

			@Override
			protected void onTaskObjectResult(Object result) {
				// A null result (no request was prepared) leaves the views unchanged.
				if (result == null) {
					return;
				}
				
				newsInfo = null;
				newsInfo = ((NetResponse_GetNewsInfo)result).getNewsInfo();
				if (newsInfo == null) {
					return;
				}
				
				textNewsTitle.setText(newsInfo.getTitle());
				// For example, a see count of 120 shows as the read label followed by "120".
				textNewsSee.setText("阅读:" + DataTypeHelper.intToString(newsInfo.getSee()));
				textNewsSourceTime.setText(newsInfo.getSource() + "   " + "发布时间:" + newsInfo.getTime());
				
				// The server content is HTML body markup, so it is wrapped in a minimal document
				// whose meta tag declares utf-8 before loading.
				String tempString = "<html>" + "\r\n"
				  		  + "<head>" + "\r\n"
				  		  + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				  		  + "<title></title>"
				  		  + "\r\n"
				  		  + "</head>" + "\r\n"
				  		  + "<body>" + "\r\n"
				  		  + newsInfo.getContent() + "\r\n"
				  		  + "</body>" + "\r\n"
				  		  + "</html>";
				// With a null base URL, relative links in the content have no page to resolve
				// against.
				webview.loadDataWithBaseURL(null, tempString, "text/html", "utf-8", null);
			}
			
		};
		
		// The execute argument is only passed to doTaskBackground as params, which this task
		// ignores.
		activityAsyncTask.execute(0);
	}
	
	@Override
	protected void doOnClicked_Collect() {
		// A logged-out user is sent to login with the collect action and this news id as extras,
		// instead of a request being sent.
		if (!userInfo.isLogin()) {
			Intent intent = new Intent(CommonNewsInfoActivity.this, LoginActivity.class);
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_COLLECTNEWS);
			intent.putExtra("ActionId", id);
			
			startActivity(intent);
		}
		else {
			@SuppressWarnings("unchecked")
			ActivityAsyncTask activityAsyncTask = new ActivityAsyncTask() {
				
				@Override
				protected Object onPrepareTask() {
					NetRequest_CollectNews netRequest = new NetRequest_CollectNews();
					// The collect request sends the user name as the number and the current news
					// id.
					netRequest.setNumber(userInfo.getUserName());
					netRequest.setId(id);
					
					return netRequest;
				}

				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					Object result = null;
					
					if (taskAction == null) {
						return result;
					}
					
					INetResponse response = ClientSocket.sendNetRequest(((NetRequest_CollectNews)taskAction));
					if (response == null) {
						result = "收藏失败！网络通讯失败！";
						return result;
					}
					else if (response.getCmdCode() != ((NetRequest_CollectNews)taskAction).getCmdCode()) {
						result = "收藏失败！网络通讯失败！";
						return result;
					}
					else {
						result = response;
						NetResponse_CollectNews netResponse_CollectNews = (NetResponse_CollectNews)response;
						if (netResponse_CollectNews.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) {
							result = "收藏失败！错误原因：" + netResponse_CollectNews.getErrorInfo();
							return result;
						}
					}
					
					return result;
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					// Any non-null result shows the success toast.
					if (result == null) {
						return;
					}
					
					Toast.makeText(CommonNewsInfoActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
				}
				
			};
			
			activityAsyncTask.execute(0);
		}
	}
	
	@Override
	protected void doOnClicked_Share_WeChat() {
		// Sharing needs a loaded item because its title goes into the share; before the first
		// successful refresh, or during a reload, the tap does nothing.
		if ((id <= 0) || (newsInfo == null)) {
			return;
		}
		
		// The link carries the news type and the id as query parameters; for id 42 it ends in
		// type=<NEWS_TYPE_NEWS value>&id=42.
		String content = "http://203.0.113.10:6008/New_C.aspx" + "?" 
						 + "type" + "=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_NEWS) + "&" 
						 + "id" + "=" + DataTypeHelper.longToString(id);
		shareWeChat(newsInfo.getTitle(), content);
	}
	
	@Override
	protected void doOnClicked_Share_WeChatFriends() {
		if ((id <= 0) || (newsInfo == null)) {
			return;
		}
		
		// Builds the same link as the handler above; only the share call differs.
		String content = "http://203.0.113.10:6008/New_C.aspx" + "?" 
						 + "type" + "=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_NEWS) + "&" 
						 + "id" + "=" + DataTypeHelper.longToString(id);
		shareWeChatFriends(newsInfo.getTitle(), content);
	}
	
	@Override
	protected void doOnClicked_Share_SinaWeibo() {
		if ((id <= 0) || (newsInfo == null)) {
			return;
		}
		
		// Same link again, passed with the title to the third share target.
		String content = "http://203.0.113.10:6008/New_C.aspx" + "?" 
						 + "type" + "=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_NEWS) + "&" 
						 + "id" + "=" + DataTypeHelper.longToString(id);
		shareSinaWeibo(newsInfo.getTitle(), content);
	}
	
	private void removeNotification() {
		// Both checks are needed: fromPush alone could hold a zero id, and onCreate zeroes the id
		// when the launch was not a push.
		if (fromPush && (pushNotifyId > 0)) {
			NotificationManager notificationManager = 
					(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancel(pushNotifyId);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Ends the analytics page span started in onResume; the page name must match the one
		// passed to onPageStart.
		MobclickAgent.onPageEnd("CommonNewsInfoActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Starts the page span that onPause closes, so each visible period is recorded once.
		MobclickAgent.onPageStart("CommonNewsInfoActivity");
		MobclickAgent.onResume(this);
	}
}
