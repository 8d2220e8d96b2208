/*
 * Shows one service news item that is fetched from the server by the id given in the launching
 * Intent, and lets the user collect or share it. onCreate reads the id, the push flag and the push
 * notification id, and closes the page when the id is 0 or less. It then binds the views and the
 * share popup and calls refreshView. refreshView clears any push notification and runs an
 * ActivityAsyncTask: onPrepareTask builds the request, doTaskBackground sends it through
 * ClientSocket, and onTaskObjectResult fills the title, read count, source line and WebView.
 * serviceInfo is set only after a successful load, and the three share handlers do nothing while
 * it is null. Collecting while logged out opens LoginActivity with the action and the id as
 * extras.
 */
package telderex.project.pingpangassistant.androidclient.servicemodule;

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
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetServiceInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_CollectNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetServiceInfo;

/**
 * 显示赛事服务信息Activity。
 *
 */
public class ServiceInfoActivity extends ShareSelfManageActivity {

	/**
	 * 启动Intent：数据ID。
	 */
	public static final String STRING_INTENT_ID = "id";

	/**
	 * 启动Intent：是否从推送信息中启动本Activity。
	 */
	public static final String STRING_INTENT_FROMPUSH = "frompush";

	/**
	 * 启动Intent：推送消息ID。
	 */
	public static final String STRING_INTENT_PUSHNOTIFYID = "pushnotifyid";

	/**
	 * 是否从推送信息中启动本Activity。
	 */
	private boolean fromPush = false;
	
	/**
	 * 推送消息ID。
	 */
	private int pushNotifyId = 0;
	
	/**
	 * 数据ID。
	 */
	private long id = 0;
	
	/**
	 * 获取到的赛事服务信息。
	 */
	private NewsInfo serviceInfo = null;
	
	/**
	 * 应用设置信息。
	 */
	private AndroidAppSetup appSetup = null;
	
	/**
	 * 用户信息。
	 */
	private UserInfo userInfo = null;
	
	/**
	 * 界面View：顶部标题
	 */
	private TextView textTitle = null;

	/**
	 * 界面View：分享收藏按钮
	 */
	private Button buttonShareCollect = null;
	
	/**
	 * 界面View：赛事服务的标题
	 */
	private TextView textServiceTitle = null;
	
	/**
	 * 界面View：赛事服务的阅读量
	 */
	private TextView textServiceSee = null;

	/**
	 * 界面View：赛事服务来源与时间
	 */
	private TextView textServiceSourceTime = null;
	
	/**
	 * 界面View：赛事服务内容
	 */
	private WebView webview = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//使用指定的布局
		this.setContentView(R.layout.activity__serviceinfo);
		
		// Resets the per-item state at the start of each creation, before the Intent extras are
		// read.
		fromPush = false;
		pushNotifyId = 0;
        id = 0;
        serviceInfo = null;
        
		//从全局Application中获取应用设置信息和用户信息。
    	appSetup = PingPangAssistantApplication.getAppSetup();
    	userInfo = PingPangAssistantApplication.getUserInfo();
    	if(appSetup == null || userInfo == null){
    		// If a global object is missing, this sends notify 101 and returns without finishing,
    		// so no view is bound.
    		this.fireSelfManageNotify(101, 0, 0, "");
			return;
    	}
	    	
	    //读取启动时给出的参数。
		Intent intent = this.getIntent();
		if(intent != null){
			if(intent.hasExtra(ServiceInfoActivity.STRING_INTENT_ID)){
				// An extra that is absent keeps its default: an id of 0, fromPush false and a
				// notification id of 0.
				id = intent.getLongExtra(ServiceInfoActivity.STRING_INTENT_ID, 0);
			}
			if(intent.hasExtra(ServiceInfoActivity.STRING_INTENT_FROMPUSH)){
				fromPush = intent.getBooleanExtra(ServiceInfoActivity.STRING_INTENT_FROMPUSH, false);
			}
			if(intent.hasExtra(ServiceInfoActivity.STRING_INTENT_PUSHNOTIFYID)){
				pushNotifyId = intent.getIntExtra(ServiceInfoActivity.STRING_INTENT_PUSHNOTIFYID, 0);
			}
			// A notification id only counts for a push launch. For example, pushNotifyId 7 with
			// fromPush false becomes 0, so removeNotification never cancels anything on a normal
			// launch.
			if(!fromPush) pushNotifyId = 0;
		}
        if(id <= 0){
        	// An id of 0 or less, whether missing or negative, gives nothing to fetch, so the page
        	// closes.
        	this.finish();
			return;
        }
        
		//初始化SelfManage使用的公用按钮。
		if(!initializeSelfManageCommonButton()){
			this.finish();
			return;
		}

		//获取顶部标题View。
		textTitle = (TextView)this.findViewById(R.id.serviceinfo__title);
		if(textTitle == null){
			// The page closes when the layout has no top-title view.
			this.finish();
			return;
		}
		
		//初始化其他View
		if(!initializeView()){
			this.finish();
			return;
		}

		//初始化分享组件。
		this.initializeShare();
		
		//初始化分享弹出窗口。
    	if(!this.initializePopup(this.buttonShareCollect)){
    		// initializePopup is anchored on buttonShareCollect, so it must run after
    		// initializeView, which binds that button. A failure here closes the page.
    		this.finish();
			return;
    	}
    	
		//刷新View数据
		refreshView();
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		//等待服务器结果时不响应返回按钮。
		if(!this.isInSelfManageRefreshWaiting()){
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}

	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1,
			int param2, String paramString) {
		switch(notifyMessage){
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			this.refreshView();
			break;
		// Logout closes this page and returns true at once, so super never sees this notify.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT: 
			this.finish();
			return true;
		default:
			break;
		}
		return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		// The refresh button reruns the whole fetch. This also clears serviceInfo, so sharing
		// stays inactive until the new result arrives.
		this.refreshView();
	}

	/**
	 * 初始化View。
	 * @return 返回是否初始化成功。
	 */
	private boolean initializeView(){
		if((buttonShareCollect = (Button)this.findViewById(R.id.serviceinfo__button_sharecollect)) == null) return false;
		buttonShareCollect.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			onButtonClicked_ShareCollect();
    		}
    	});
		if((textServiceTitle = (TextView)this.findViewById(R.id.serviceinfo__text_title)) == null) return false;
		if((textServiceSee = (TextView)this.findViewById(R.id.serviceinfo__text_see)) == null) return false;
		if((textServiceSourceTime = (TextView)this.findViewById(R.id.serviceinfo__text_sourcetime)) == null) return false;
		if((webview = (WebView)this.findViewById(R.id.serviceinfo__webview)) == null) return false;
		// The utf-8 default matches the charset meta in the page built in refreshView. Setting a
		// plain WebViewClient keeps link navigation inside this WebView.
		webview.getSettings().setDefaultTextEncodingName("utf-8"); 
		webview.getSettings().setJavaScriptEnabled(true);  
		webview.setWebViewClient(new WebViewClient());
		return true;
	}
	
	/**
	 * 刷新View。
	 */
	private void refreshView(){
		if(fromPush) this.removeNotification();//若从推送消息中打开，则清除通知栏消息。

		// The old result is dropped first, so the share handlers stay inert while the request is
		// pending and after a failed load.
		serviceInfo = null;
		if(id > 0){//执行获取赛事服务信息。
			new ActivityAsyncTask(){
				@Override
				protected Object onPrepareTask() {
					NetRequest_GetServiceInfo netRequest = new NetRequest_GetServiceInfo();
					netRequest.setId(id);
					return netRequest;
				}
				@Override
				protected Object doTaskBackground(Object taskAction,
						Integer... params) {
					// Returns null, an error message string, or the response itself. The
					// command-code check rejects a reply that belongs to a different request.
					if(taskAction == null) return null;
					INetResponse result = ClientSocket.sendNetRequest((NetRequest_GetServiceInfo)taskAction);
					if(result == null) return "获取赛事服务信息失败！网络通讯失败！";
					if(result.getCmdCode() != ((NetRequest_GetServiceInfo)taskAction).getCmdCode()) return "获取赛事服务信息失败！网络通讯失败！";
					if(((NetResponse_GetServiceInfo)result).getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) return "获取赛事服务信息失败！错误原因："+
							((NetResponse_GetServiceInfo)result).getErrorInfo();
					return result;
				}
				@Override
				protected void onTaskObjectResult(Object result) {
					// A null result leaves the page as it was, with serviceInfo still null.
					if(result == null) return;
					serviceInfo = null;
					serviceInfo = ((NetResponse_GetServiceInfo)result).getServiceInfo();
					if(serviceInfo == null) return;
					textServiceTitle.setText(serviceInfo.getTitle());
					// The read count is shown after the "阅读:" prefix, converted to text through
					// DataTypeHelper.
					textServiceSee.setText("阅读:"+DataTypeHelper.intToString(serviceInfo.getSee()));
					textServiceSourceTime.setText(serviceInfo.getSource()+"   发布时间:"+serviceInfo.getTime());
					// Wraps the server's content in a minimal HTML page with a utf-8 meta tag. It
					// is loaded with a null base URL, so relative links in the content have no
					// base.
					String tempString = "<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>\r\n</head>\r\n<body>\r\n";
					tempString += serviceInfo.getContent()+
							"\r\n</body>\r\n</html>";
					webview.loadDataWithBaseURL(null, tempString, "text/html", "utf-8", null);
				}
			}.execute(0);
		}
	}
	
	@Override
	protected void doOnClicked_Collect() {
		if(!userInfo.isLogin()){//未登录则跳转到登陆页面。
			// A logged-out user is sent to login with the collect action and this item's id as
			// extras, and no request is sent from here.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_COLLECTNEWS);
			intent.putExtra("ActionId", id);
	        this.startActivity(intent);
		}else{//若已登录则直接收藏。
			new ActivityAsyncTask(){
				@Override
				protected Object onPrepareTask() {
					NetRequest_CollectNews netRequest = new NetRequest_CollectNews();
					// The request identifies the user by the user name, set through setNumber,
					// together with the item id.
					netRequest.setNumber(userInfo.getUserName());
					netRequest.setId(id);
					return netRequest;
				}
				@Override
				protected Object doTaskBackground(Object taskAction,
						Integer... params) {
					if(taskAction == null) return null;
					INetResponse result = ClientSocket.sendNetRequest((NetRequest_CollectNews)taskAction);
					if(result == null) return "收藏失败！网络通讯失败！";
					if(result.getCmdCode() != ((NetRequest_CollectNews)taskAction).getCmdCode()) return "收藏失败！网络通讯失败！";
					if(((NetResponse_CollectNews)result).getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS) return "收藏失败！错误原因："+
							((NetResponse_CollectNews)result).getErrorInfo();
					return result;
				}
				@Override
				protected void onTaskObjectResult(Object result) {
					if(result == null) return;
					// The success toast appears only for a non-null result.
					Toast.makeText(ServiceInfoActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
				}
			}.execute(0);
		}
	}

	@Override
	protected void doOnClicked_Share_WeChat() {
		// Needs both a valid id and a loaded item. The link is built from the service news type
		// code and the id, and the same rule applies to the other two share handlers.
		if(id > 0 && serviceInfo != null) this.shareWeChat(serviceInfo.getTitle(), "http://203.0.113.41:6008/New_C.aspx?type="+
				DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_SERVICE)+"&id="+
				DataTypeHelper.longToString(id));
	}

	@Override
	protected void doOnClicked_Share_WeChatFriends() {
		if(id > 0 && serviceInfo != null) this.shareWeChatFriends(serviceInfo.getTitle(), "http://203.0.113.41:6008/New_C.aspx?type="+
				DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_SERVICE)+"&id="+
				DataTypeHelper.longToString(id));
	}

	@Override
	protected void doOnClicked_Share_SinaWeibo() {
		if(id > 0 && serviceInfo != null) this.shareSinaWeibo(serviceInfo.getTitle(), "http://203.0.113.41:6008/New_C.aspx?type="+
				DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_SERVICE)+"&id="+
				DataTypeHelper.longToString(id));
	}

	/**
	 * 清除从推送消息中打开APP生成的通知栏消息。
	 */
	private void removeNotification(){
		// Runs only for a push launch that carried a positive notification id. getSystemService
		// may return null, so the cancel call is guarded.
		if(fromPush && pushNotifyId > 0){
			String ns = Context.NOTIFICATION_SERVICE;
	        NotificationManager notificationManager = (NotificationManager) this.getSystemService(ns);
	        if(notificationManager != null) notificationManager.cancel(pushNotifyId);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**页面结束时调用**/
        MobclickAgent.onPageEnd( "ServiceInfoActivity" );
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**页面start时调用**/
        MobclickAgent.onPageStart( "ServiceInfoActivity" );
        MobclickAgent.onResume(this);
	}
	
	
}
