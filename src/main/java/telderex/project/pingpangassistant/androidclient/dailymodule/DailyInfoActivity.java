/*
 * Shows one daily news item fetched from the server by id, and lets the user collect it or share a
 * link to it. onCreate reads the id and push flags from the Intent and binds the views, and it
 * closes the page if any of them is missing. It then calls refreshView, which runs a background
 * request and fills the title, read count, source line and WebView body. dailyInfo stays null
 * until a fetch succeeds, and the share handlers check it, so sharing does nothing before content
 * arrives. The collect action either opens the login screen or sends a collect request for the
 * current user.
 */
package telderex.project.pingpangassistant.androidclient.dailymodule;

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
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetDailyInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_CollectNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetDailyInfo;
import telderex.selfmanageactivity.SelfManageActivity;

public class DailyInfoActivity extends ShareSelfManageActivity {
	/**
	 * Intent extra keys that callers use to pass the news id, whether the page was opened from a
	 * push, and the notification id to cancel.
	 */
	public static final String STRING_INTENT_ID=		"id";
	public static final String STRING_INTENT_FROMPUSH=	"frompush";
	public static final String STRING_INTENT_PUSHNOTIFYID = "pushnotifyid";
	
	private boolean fromPush=false;
	private int pushNotifyId = 0;// 推送消息ID：如果是推送消息，这里指定页面打开将需要使该消息消失；否则资讯信息推送显示的消息无法消失
	private long id=0;// 赛事信息ID
	/**
	 * The last successfully loaded item; refreshView resets it to null at the start of each
	 * refresh.
	 */
	private NewsInfo dailyInfo=null;
	private AndroidAppSetup appSetup=null;
	private UserInfo userInfo=null;
	
	private TextView textTitle=null;// 标题栏文字
	private Button buttonShareCollect=null;// 分享、收藏按钮
	
	private TextView textDailyTitle=null;
	private TextView textDailySee=null;
	private TextView textDailySourceTime=null;
	private WebView webview=null;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__dailyinfo);
        
        // Every field is reset before the Intent is read, so nothing depends on earlier values.
        fromPush=false;
        pushNotifyId = 0;
        id=0;
        dailyInfo=null;
        appSetup=PingPangAssistantApplication.getAppSetup();
        userInfo=PingPangAssistantApplication.getUserInfo();
        // Without the shared app setup and user objects the page cannot work, so it only raises
        // notify 101 and returns before any view is bound.
        if (appSetup == null || userInfo==null) {
        	fireSelfManageNotify(101, 0, 0, "");
        	return;
        }
        
        Intent intent=this.getIntent();
        if (intent!=null)
        {
        	if (intent.hasExtra(STRING_INTENT_ID))
        		id=intent.getLongExtra(STRING_INTENT_ID, 0);
        	if (intent.hasExtra(STRING_INTENT_FROMPUSH))
        		fromPush=intent.getBooleanExtra(STRING_INTENT_FROMPUSH, false);
        	if (intent.hasExtra(STRING_INTENT_PUSHNOTIFYID))
        		pushNotifyId = intent.getIntExtra(STRING_INTENT_PUSHNOTIFYID, 0);
        	// A notification id is kept only for pages opened from a push, so removeNotification
        	// never cancels a notification for a normal open.
        	if (fromPush ==false)
        		pushNotifyId = 0;
        }
        // A missing or zero id yields 0 from getLongExtra; any id that is not positive cannot be
        // fetched, so the page closes.
        if (id<=0 )// 参数无效，直接关闭页面
        {
        	finish();
        	return;
        }
        
        // 标准按钮区域初始化
        if (!initializeSelfManageCommonButton())
        {
        	finish();
        	return;
        }
        
        // 标题栏区域初始化
        textTitle=(TextView)findViewById(R.id.dailyinfo__title);
        if (textTitle==null)
        {
        	finish();
        	return;
        }
        
        // 界面控件初始化
        if (!initializeView())
        {
        	finish();
        	return;
        }
        
        // 分享框初始化
        this.initializeShare();
        
        // 弹出框初始化
        if (!this.initializePopup(buttonShareCollect))
        {
        	finish();
        	return;
        }
        
        // The first load happens only after every view lookup has succeeded, so the result handler
        // can write to the views without null checks.
        this.refreshView();
    }
    
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// Leaving is blocked while a refresh task is still waiting, so its result never arrives at
		// a page the user has already left.
		if (this.isInSelfManageRefreshWaiting())
		{
			// 当前刷新未结束，不允许页面切换
			return;
		}
		else
		{
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}

	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1,
			int param2, String paramString) {
		boolean result=true;
		switch(notifyMessage)
		{
		// On a user change the content is reloaded, and the message is still passed to the parent
		// so its own handling runs as well.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			this.refreshView();
			// 刷新后仍交由父类处理
			result=super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
			break;
		// On logout the page closes; the parent is not called and true is returned.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			// 直接退出页面
			finish();
			break;
		default :
			result=super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
			break;
		}
		return result;
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		this.refreshView();
	}
	
	/**
	 * Looks up each required view in turn and returns false at the first one that is missing;
	 * onCreate treats false as fatal and finishes.
	 */
	private boolean initializeView()
	{
		buttonShareCollect=(Button)findViewById(R.id.dailyinfo__button_sharecollect);
	    if (buttonShareCollect==null)
	    	return false;
	    else
	    {
	    	buttonShareCollect.setOnClickListener(
	    			new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							DailyInfoActivity.this.onButtonClicked_ShareCollect();
						}
	    			}
	    	);
	    }
	    
	    textDailyTitle=(TextView)findViewById(R.id.dailyinfo__text_title);
	    if (textDailyTitle==null)
	    	return false;
	    textDailySee=(TextView)findViewById(R.id.dailyinfo__text_see);
	    if (textDailySee==null)
	    	return false;
	    textDailySourceTime=(TextView)findViewById(R.id.dailyinfo__text_sourcetime);
	    if (textDailySourceTime==null)
	    	return false;
	    webview=(WebView)findViewById(R.id.dailyinfo__webview);
	    if (webview==null)
	    	return false;
	    else
	    {
	    	// The inline HTML built in refreshView declares utf-8, so the default encoding matches
	    	// it. A plain WebViewClient keeps link navigation inside this WebView instead of
	    	// passing it to an external browser.
	    	webview.getSettings().setDefaultTextEncodingName("utf-8");
	    	webview.getSettings().setJavaScriptEnabled(true);
	    	webview.setWebViewClient(new WebViewClient());
	    }
	    
		return true;
	}
	
	/**
	 * 刷新界面
	 */
	private void refreshView()
	{
		// Each refresh, including the first, tries to clear the push notification;
		// removeNotification itself ignores pages not opened from a push.
		if (fromPush==true)
			// 资讯消息主动触发，进行消息消失通知
			this.removeNotification();
		// 刷新基础信息
		dailyInfo=null;
		if (id>0)
		{
			// 拉取信息信息
			SelfManageActivity.ActivityAsyncTask RefreshTask=new SelfManageActivity.ActivityAsyncTask(){
				
				@Override
				protected Object onPrepareTask() {
					NetRequest_GetDailyInfo request=new NetRequest_GetDailyInfo();
					request.setId(id);
					return request;
				}

				@Override
				protected Object doTaskBackground(Object taskContent,
						Integer... params) {
					// Each failure (no response, a mismatched command code, or a non-success
					// response code) yields an error string; only a successful response yields the
					// response object.
					if (taskContent==null)
						return null;
					NetRequest_GetDailyInfo request=(NetRequest_GetDailyInfo)taskContent;
					Object result=null;
					INetResponse response=ClientSocket.sendNetRequest(request);
					if (response==null)
						result="获取赛事信息失败！网络通讯失败！";
					else if (response.getCmdCode()!=request.getCmdCode())
						result="获取赛事信息失败！网络通讯失败！";
					else
					{
						NetResponse_GetDailyInfo infoResponse=(NetResponse_GetDailyInfo)response;
						result=infoResponse;
						if (infoResponse.getResponseCode()!=INetResponse.NET_RESPONSECODE_SUCCESS)
							result="获取赛事信息失败！错误原因："+infoResponse.getErrorInfo();
					}
					return result;
				}

				@Override
				protected void onTaskObjectResult(Object taskResult) {
					// A null result leaves the views as they were, and dailyInfo stays null from
					// the start of refreshView.
					if (taskResult==null)
						return;
					dailyInfo=null;
					NetResponse_GetDailyInfo response=(NetResponse_GetDailyInfo)taskResult;
					dailyInfo=response.getDailyInfo();
					if (dailyInfo!=null)
					{
						textDailyTitle.setText(dailyInfo.getTitle());
						// The read count is converted with DataTypeHelper and shown after a
						// prefix; for example, a see value of 15 is shown as the prefix followed
						// by 15.
						textDailySee.setText("阅读:"+DataTypeHelper.intToString(dailyInfo.getSee()));
						textDailySourceTime.setText(dailyInfo.getSource()
								+"   发布时间:"+dailyInfo.getTime());
						// The server content is an HTML body fragment, so it is wrapped in a full
						// page whose meta tag declares utf-8 before loading.
						String dailydata="<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
								"<title></title>\r\n</head>\r\n<body>\r\n"
								+dailyInfo.getContent()
								+"\r\n</body>\r\n</html>";
						// A null base URL and null history URL load the page as standalone data
						// with no origin for relative links.
						webview.loadDataWithBaseURL(null, dailydata, "text/html", "utf-8", null);
					}
				}
			
			};
			RefreshTask.execute(0);
		}
	}


	@Override
	protected void doOnClicked_Collect() {
		// Without a login, the login screen is opened with the collect action code and this news
		// id as extras, and no request is sent.
		if (!userInfo.isLogin())// 未登陆，弹出登陆框
		{
			Intent intent=new Intent(this,LoginActivity.class);
			intent.putExtra("Action",StaticDataDefines.LOGIN_ACTION_COLLECTNEWS);
			intent.putExtra("ActionId",id);
			startActivity(intent);
		}
		else {
			SelfManageActivity.ActivityAsyncTask collectTask=new SelfManageActivity.ActivityAsyncTask () {
				@Override
				protected Object onPrepareTask() {
					NetRequest_CollectNews request=new NetRequest_CollectNews();
					// The collect request carries the logged-in user's name and the current news
					// id.
					request.setNumber(userInfo.getUserName());
					request.setId(id);
					return request;
				}

				@Override
				protected Object doTaskBackground(Object taskContent,
						Integer... params) {
					if (taskContent==null)
						return null;
					NetRequest_CollectNews request=(NetRequest_CollectNews)taskContent;
					Object result=null;
					INetResponse response=ClientSocket.sendNetRequest(request);
					if (response==null)
						result="收藏失败！网络通讯失败！";
					else if (response.getCmdCode()!=request.getCmdCode())
						result="收藏失败！网络通讯失败！";
					else
					{
						NetResponse_CollectNews collectResponse=(NetResponse_CollectNews)response;
						result=collectResponse;
						if (collectResponse.getResponseCode()!=INetResponse.NET_RESPONSECODE_SUCCESS)
							result="收藏失败！错误原因："+collectResponse.getErrorInfo();
					}
					return result;
				}

				@Override
				protected void onTaskObjectResult(Object taskResult) {
					// A null result shows no toast; a non-null result shows the success toast.
					if (taskResult==null)
						return;
					Toast.makeText(DailyInfoActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
				}
			};
			collectTask.execute(0);
		}
	}

	@Override
	protected void doOnClicked_Share_WeChat() {
		// Sharing needs loaded content for the title. The link is the fixed share page with the
		// daily news type and the id; for id 42 it ends with "&id=42".
		if (id>0 && dailyInfo!=null)
		{
			String url="http://203.0.113.10:6008/New_C.aspx?type="+DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_DAILY)
					+"&id="+DataTypeHelper.longToString(id);
			this.shareWeChat(dailyInfo.getTitle(), url);
		}
	}

	@Override
	protected void doOnClicked_Share_WeChatFriends() {
		if (id>0 && dailyInfo!=null)
		{
			String url="http://203.0.113.10:6008/New_C.aspx?type="+DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_DAILY)
					+"&id="+DataTypeHelper.longToString(id);
			this.shareWeChatFriends(dailyInfo.getTitle(), url);
		}
	}

	@Override
	protected void doOnClicked_Share_SinaWeibo() {
		if (id>0 && dailyInfo!=null)
		{
			String url="http://203.0.113.10:6008/New_C.aspx?type="+DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_DAILY)
					+"&id="+DataTypeHelper.longToString(id);
			this.shareSinaWeibo(dailyInfo.getTitle(), url);
		}
	}
	
	/**
	 * 通知栏消息消失触发
	 */
	private void removeNotification()
	{
		// Does nothing unless the page came from a push with a positive notification id; onCreate
		// zeroes the id for other opens.
		if (fromPush==false || pushNotifyId<=0)
			return;
		String notificationName=Context.NOTIFICATION_SERVICE;
		NotificationManager notificationManager=(NotificationManager)getSystemService(notificationName);
		if (notificationManager!=null)
		{
			// 通知消息提示消失
			notificationManager.cancel(pushNotifyId);
		}
	}
	
    @Override
    protected void onPause() {
    	// The analytics page end and pause are paired with the page start and resume in onResume,
    	// under the same page name.
    	super.onPause();
    	MobclickAgent.onPageEnd("DailyInfoActivity"); 
    	MobclickAgent.onPause(this); 
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("DailyInfoActivity"); 
    	MobclickAgent.onResume(this);    	 
    }
}
