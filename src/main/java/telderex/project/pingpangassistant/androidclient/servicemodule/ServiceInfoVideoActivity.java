/*
 * Shows one service item, fetched from the server by the id in the launching intent, as a title,
 * view count, source and time, an HTML body in a WebView and a video played by MediaPlayer on a
 * SurfaceView. onCreate binds the views and starts a one-second timer; once the surface exists,
 * surfaceCreated builds the player and calls refreshView, whose background request fills the text
 * and, 500 ms later, hands the video address through playHandler to playUrl. playUrl prepares
 * asynchronously and onPrepared starts playback. Timer ticks are posted to handleProgress on the
 * main thread to update the time text and seek bar. onPause/onResume pause and resume the video,
 * onStop releases the player and timer, and onRestart builds a new timer.
 */
package telderex.project.pingpangassistant.androidclient.servicemodule;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.androidclient.newsmodule.ToastUtil;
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

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as the surface callback and as every MediaPlayer listener, so the
 * player's events all arrive on the methods below.
 */
public class ServiceInfoVideoActivity extends ShareSelfManageActivity 
                                      implements SurfaceHolder.Callback, 
                                                 MediaPlayer.OnBufferingUpdateListener, 
                                                 MediaPlayer.OnCompletionListener,
                                                 MediaPlayer.OnPreparedListener,
                                                 MediaPlayer.OnInfoListener,
                                                 MediaPlayer.OnErrorListener{
	//从intent中获取id的关键字
	public static final String STRING_INTENT_ID = "id";
	//从intent中获取frompush的关键字
	public static final String STRING_INTENT_FROMPUSH = "frompush";
	//从intent中获取pushnotifyid的关键字
	public static final String STRING_INTENT_PUSHNOTIFYID = "pushnotifyid";
	
	//true - 从推送方式启动该Activity，false - 从其它方式启动该Activity
	private boolean fromPush = false;
	//从推送方式启动该Activity时的pushNotifyId
	private int pushNotifyId = 0;
	//如果是正常启动该Activity的方式，需要从intent中获取如下信息
	private long id = 0;
	//显示的服务信息
	private NewsInfo serviceInfo = null;
	
	private AndroidAppSetup appSetup = null;	//当前应用
	private UserInfo userInfo = null;			//当前登录用户信息
	
	private TextView textTitle = null;			//活动标题
	private Button buttonShareCollect = null;	//分享、收藏按钮
	
	private TextView textServiceTitle = null;	//服务标题
    private TextView textServiceSee = null;		//服务浏览量
    private TextView textServiceSourceTime = null;	//服务发布来源和时间
    private WebView webview = null;				//服务内容显示区
	/**
	 * These two header containers are hidden in landscape and shown again in portrait by
	 * onConfigurationChanged, so the video area can take the whole screen.
	 */
	private FrameLayout layoutTempTop1 = null;
	private LinearLayout layoutTempTop2 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置视图
		setContentView(R.layout.activity__serviceinfovideo);

		// Height, in pixels, given to the video area when portrait is restored before any switch
		// to landscape has saved the real height.
		surfaceview_height = 350;
		//设置数据初始化
		id = 0;
		serviceInfo = null;
		
		//获取当前应用实例
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		
		// Returning here skips every view lookup and the timer start, so nothing below runs for
		// this instance.
		if (appSetup == null || userInfo == null){
			//配置文件读取出错或未读取
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		//由外界启动该Activity时传入的参数
		Intent intent = getIntent();
		if (intent != null){
			//参数id为服务信息的编号
			if (intent.hasExtra(STRING_INTENT_ID)){
				// A missing extra leaves id at 0, which the check below turns into finish().
				id = intent.getLongExtra(STRING_INTENT_ID, 0);
			}
			//由推送方式启动该Activity
			if (intent.hasExtra(STRING_INTENT_FROMPUSH)){
				fromPush = intent.getBooleanExtra(STRING_INTENT_FROMPUSH, false);
			}
			//由推送方式启动该Activity，并保存了pushNotifyId
			if (intent.hasExtra(STRING_INTENT_PUSHNOTIFYID)){
				pushNotifyId = intent.getIntExtra(STRING_INTENT_PUSHNOTIFYID, 0);
			}
			// A push notify id is kept only together with the push flag, so a normal launch that
			// happens to carry the extra never cancels a notification.
			if (!fromPush){
				pushNotifyId = 0;
			}
		}
		
		// The id is the only key for the server request, so without a positive one there is
		// nothing to show; for example a missing extra gives 0 and closes the screen.
		if (id <= 0){
			finish();
			return;
		}
		
		//设置公共按钮
		if (!initializeSelfManageCommonButton()){
			//出错，关闭Activity并返回父Activity
			finish();
			return;
		}
		
		//获取标题控件
		textTitle = (TextView)findViewById(R.id.serviceinfovideo__title);
		if (textTitle == null){
			finish();
			return;
		}
		
		//初始化视图界面
		if (!initializeView()){
			finish();
			return;
		}

		// initializeView must run before this, because the popup is anchored to
		// buttonShareCollect, which it binds.
		initializeShare();
		//初始化分享和收藏界面
		if (!initializePopup(buttonShareCollect)){
			finish();
			return;
		}
		// removeNotification checks fromPush and a positive id again, so a push launch with notify
		// id 0 cancels nothing.
		if (fromPush){
			//移除Notification
			removeNotification();
		}
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// Back is ignored while the parent reports a refresh in progress, so the screen stays open
		// until the request finishes.
		if (isInSelfManageRefreshWaiting()){
			//正在刷新数据，忽略该消息
			return;
		}else{
			super.onButtonClicked_SelfManageCommonButtonBack();
		}
	}

	@Override
	public boolean onSelfManageNotify(int message, int param1, int param2, String param3) {
		boolean result = false;
		switch(message){
		// After a user change the item is requested again, and the message still goes to the
		// parent so its own handling runs too.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			//刷新UI，之后仍交由父类处理
			refreshView();
			result = super.onSelfManageNotify(message, param1, param2, param3);
			break;
		// Logout closes the screen; returning true keeps the parent from also handling it.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			//结束当前Activity，返回父Activity
			finish();
			result = true;
			break;
		default:
			result = super.onSelfManageNotify(message, param1, param2, param3);
			break;
		}
		return result;
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		// A refresh also schedules playback again; playUrl resets the player first, so the video
		// restarts from the new data.
		refreshView();
	}
	
	//初始化视图界面
	private boolean initializeView(){
		// Each lookup runs only if the one before found its view, so the first missing view stops
		// the chain and the false result makes onCreate finish the activity.
		boolean result = true;
		layoutTempTop1 = (FrameLayout)findViewById(R.id.serviceinfovideo__temptop1);
		if(layoutTempTop1 == null){
			result = false;
		}else{
			layoutTempTop2 = (LinearLayout)findViewById(R.id.serviceinfovideo__temptop2);
			if(layoutTempTop2 == null){
				result = false;
			}else{
				buttonShareCollect = (Button)findViewById(R.id.serviceinfovideo__button_sharecollect);
				if (buttonShareCollect == null){
					result = false;
				}else{
					buttonShareCollect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//分享、收藏按钮处理
							onButtonClicked_ShareCollect();
						}
					});
					textServiceTitle = (TextView)findViewById(R.id.serviceinfovideo__text_title);
					if (textServiceTitle == null){
						result = false;
					}else{
						textServiceSee = (TextView)findViewById(R.id.serviceinfovideo__text_see);
						if (textServiceSee == null){
							result = false;
						}else{
							textServiceSourceTime = (TextView)findViewById(R.id.serviceinfovideo__text_sourcetime);
							if (textServiceSourceTime == null){
								result = false;
							}else{
								webview = (WebView)findViewById(R.id.serviceinfovideo__webview);	
								if(webview == null){
									result = false;
								}else{
									// UTF-8 here matches the charset that refreshView writes into
									// the wrapper page, and JavaScript is on for scripts in the
									// content.
									webview.getSettings().setDefaultTextEncodingName("utf-8");
									webview.getSettings().setJavaScriptEnabled(true);
									// Setting a WebViewClient keeps link navigation inside this
									// WebView instead of handing it to another app.
									webview.setWebViewClient(new WebViewClient());
									
									
									ad_view = (View) this.findViewById(R.id.ad_view);
									videoview = (View) this
											.findViewById(R.id.videoview);
									progressview = (View) this
											.findViewById(R.id.progressview);
									btn_play = (Button) this
											.findViewById(R.id.btn_play);
									btn_full = (Button) this
											.findViewById(R.id.btn_full);
									skbProgress = (SeekBar) this
											.findViewById(R.id.skbProgress);
									skbProgress
											.setOnSeekBarChangeListener(new SeekBarChangeEvent());
									totaltime = (TextView) this
											.findViewById(R.id.totaltime);

									btn_play.setOnClickListener(clickListener);
									btn_full.setOnClickListener(clickListener);

									surfaceView = (SurfaceView) this
											.findViewById(R.id.SurfaceView01);
									// Adding the callback is what later triggers surfaceCreated,
									// where the player is built and the data request starts, so
									// loading depends on the surface appearing.
									surfaceHolder = surfaceView.getHolder();

									surfaceHolder.addCallback(this);
									// The loading view stays up until onPrepared or a
									// buffering-end event in onInfo hides it.
									progressview.setVisibility(View.VISIBLE);
									
									// Starts at once and then fires every 1000 ms. A cancelled
									// Timer cannot be rescheduled, so each new instance, and
									// onRestart, gets its own.
									mTimer.schedule(mTimerTask, 0, 1000);
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
	// 刷新界面显示
	private void refreshView(){
		// Clearing serviceInfo first makes the share actions do nothing until a new reply arrives,
		// and nothing is requested when id is not positive.
		serviceInfo = null;
		if (id > 0){
			//服务编号有效时向服务端请求数据
			(new ActivityAsyncTask(){

				@Override
				protected Object onPrepareTask() {
					//执行任务前处理
					NetRequest_GetServiceInfo request = new NetRequest_GetServiceInfo();
					request.setId(id);
					return request;
				}

				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					// The result is null for a missing request, a String message for any failure,
					// or the reply object on success.
					Object response = null;
					if(taskAction == null){
						//初始化任务错误
						response = null;
					}else{
						//获取服务信息
						INetResponse result = ClientSocket.sendNetRequest((NetRequest_GetServiceInfo)taskAction);
						if(result == null){
							//返回数据为空，网络通讯失败
							response = "获取赛事服务信息失败！网络通讯失败！";
						}else if(result.getCmdCode() != ((NetRequest_GetServiceInfo)taskAction).getCmdCode()){
							response = "获取赛事服务信息失败！网络通讯失败！";
						}else{
							//应答报文解析处理
							NetResponse_GetServiceInfo infoResponse = (NetResponse_GetServiceInfo)result;
							response = infoResponse;
							if(infoResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS){
								//获取报文结果信息
								response = "获取赛事服务信息失败！错误原因：" + infoResponse.getErrorInfo();
							}
						}
					}
					return response;
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					//任务完成后处理
					if (result != null){
						// Only a non-null result reaches here; its item replaces serviceInfo,
						// which later feeds sharing and playHandler.
						NetResponse_GetServiceInfo response = (NetResponse_GetServiceInfo)result;
						serviceInfo = null;
						serviceInfo = response.getServiceInfo();
						if(serviceInfo != null){
							//获取内容信息成功
							textServiceTitle.setText(serviceInfo.getTitle());
							// The count is shown after a label, so a view count of 120 reads as
							// the label followed by 120.
							textServiceSee.setText("阅读:" + DataTypeHelper.intToString(serviceInfo.getSee()));
							textServiceSourceTime.setText(serviceInfo.getSource() + "   发布时间:" + serviceInfo.getTime());
							// The item content is raw HTML body text; it is wrapped in a minimal
							// page whose meta tag declares UTF-8 so Chinese text is decoded
							// correctly.
							String tempString = "<html>\r\n" +
							                    "<head>\r\n" +
							                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>\r\n" +
							                    "</head>\r\n" +
							                    "<body>\r\n" +
							                    serviceInfo.getContent() +
							                    "\r\n</body>\r\n" +
							                    "</html>";
							// A null base URL and null history URL load the page as standalone
							// data with the utf-8 encoding matching the meta tag.
							webview.loadDataWithBaseURL(null, tempString, "text/html", "utf-8", null);
							//延时开始播放视频
							playHandler.sendEmptyMessageDelayed(0, 500);
						}
					}
				}
			}).execute(0);
		}
	}
	
	//收藏单击
	@Override
	protected void doOnClicked_Collect(){
		//判断用户是否已登录
		if (!userInfo.isLogin()){
			//用户未登录
			//转向登录Activity，并告诉其下一步回转的Activity
			Intent intent = new Intent(ServiceInfoVideoActivity.this, LoginActivity.class);
			// The login screen is given the collect action code and this item's id instead of the
			// request being sent now.
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_COLLECTNEWS);
			intent.putExtra("ActionId", id);
			startActivity(intent);
		}else{
			//用户已登录
			(new ActivityAsyncTask(){

				@Override
				protected Object onPrepareTask() {
					//执行任务前处理
					NetRequest_CollectNews request = new NetRequest_CollectNews();
					// The collect request is keyed by the logged-in user name and this item's id.
					request.setNumber(userInfo.getUserName());
					request.setId(id);
					return request;
				}

				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					Object response = null;
					if(taskAction == null){
						//初始化任务错误
						response = null;
					}else{
						//提交收藏请求
						INetResponse result = ClientSocket.sendNetRequest((NetRequest_CollectNews)taskAction);
						if(result == null){
							//返回数据为空，网络通讯失败
							response = "收藏失败！网络通讯失败！";
						}else if(result.getCmdCode() != ((NetRequest_CollectNews)taskAction).getCmdCode()){
							response = "收藏失败！网络通讯失败！";
						}else{
							//应答报文解析处理
							NetResponse_CollectNews collectResponse = (NetResponse_CollectNews)result;
							response = collectResponse;
							if(collectResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS){
								//获取报文结果信息
								response = "收藏失败！错误原因：" + collectResponse.getErrorInfo();
							}
						}
					}
					return response;
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					//任务完成后处理
					if (result != null){
						Toast.makeText(ServiceInfoVideoActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					}
				}
			}).execute(0);
			
		}
	}
	
	//分享微信
	@Override
	protected void doOnClicked_Share_WeChat(){
		// Sharing waits for loaded data because the title comes from serviceInfo; the link is
		// built from the service news type and this id.
		if (id > 0){
			if (serviceInfo != null){
				shareWeChat(serviceInfo.getTitle(), "http://203.0.113.41:6008/New_C.aspx?type=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_SERVICE) + "&id=" + DataTypeHelper.longToString(id));
			}
		}
	}
	
	@Override
	protected void doOnClicked_Share_WeChatFriends(){
		if (id > 0){
			if (serviceInfo != null){
				shareWeChatFriends(serviceInfo.getTitle(), "http://203.0.113.41:6008/New_C.aspx?type=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_SERVICE) + "&id=" + DataTypeHelper.longToString(id));
			}
		}
	}
	
	//分享新浪微博
	@Override
	protected void doOnClicked_Share_SinaWeibo(){
		if (id > 0){
			if (serviceInfo != null){
				shareSinaWeibo(serviceInfo.getTitle(), "http://203.0.113.41:6008/New_C.aspx?type=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_SERVICE) + "&id=" + DataTypeHelper.longToString(id));
			}
		}
	}
	
	//移除Notification
	private void removeNotification(){
		if(fromPush){
			//由推送方式启动该Activity
			if(pushNotifyId > 0){
				String serviceName = Context.NOTIFICATION_SERVICE;
				//获取NotificationManager
				NotificationManager notifyManager = (NotificationManager)getSystemService(serviceName);
				if(notifyManager != null){
					//取消推送通知
					notifyManager.cancel(pushNotifyId);
				}
			}
		}
	}

    private View ad_view;
    private View videoview;

	private View progressview;

	private Button btn_play;
	private Button btn_full;
	private SeekBar skbProgress;

	private TextView totaltime;

	private MediaPlayer mediaPlayer = null;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Filled in by onPrepared; a width or height of 0 there is reported as a playback error
	 * instead of starting.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Holds the portrait height of the video area, saved on the switch to landscape and given back
	 * on the switch to portrait.
	 */
	private int surfaceview_height;
	/**
	 * Set true by onPrepared and onResume and false by surfaceCreated and onPause; handleProgress
	 * ignores timer ticks while it is false.
	 */
	private boolean isPlaying = false;
	private boolean pausedInPause = false;// onPause暂停了视频，onResume才继续

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh player is built each time the surface is created, which also covers a return
		// after onStop released the old one.
		isPlaying = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnCompletionListener(this);
		// Looping restarts the video when it reaches the end.
		mediaPlayer.setLooping(true);
		
		// The request is only started here, once the player exists, because the 500 ms playback
		// step it schedules calls playUrl, which plays nothing without mediaPlayer.
		refreshView();// 解析播放地址

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		System.out.println("surfaceChanged, format:" + format + ",W:" + width + ",H:" + height);
		// The new holder is only stored; the player keeps the display set in surfaceCreated.
		surfaceHolder = holder;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						
			// The current portrait height is saved before the view is stretched, so returning to
			// portrait restores it; for example a 350 px area is saved as 350 and set back to 350.
			surfaceview_height = videoview.getHeight();

			layoutTempTop1.setVisibility(View.GONE);
			layoutTempTop2.setVisibility(View.GONE);
			
			webview.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			videoview.setLayoutParams(layoutparam);
			videoview.invalidate();
			
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			layoutTempTop1.setVisibility(View.VISIBLE);
            layoutTempTop2.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
			// Restores the saved height, which is still the 350 from onCreate if landscape has
			// never been entered.
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, surfaceview_height);
			videoview.setLayoutParams(layoutparam);
			videoview.invalidate();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// isPlaying is cleared only when the player was really running, so the progress updates of
		// the timer stop.
		if (mediaPlayer!=null && isPlaying && mediaPlayer.isPlaying()){
			isPlaying = false;
			pausedInPause = true;
			mediaPlayer.pause();
		}	
		MobclickAgent.onPageEnd("ServiceInfoVideoActivity"); // （仅有手动onPageStart的页面）
		MobclickAgent.onPause(this); // 保证 onPageEnd 在onPause之前调用
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts playback only after the pause in onPause, not after the user's pause or while
		// the video still loads.
		if (mediaPlayer!=null && pausedInPause && !mediaPlayer.isPlaying()){
			isPlaying = true;
			mediaPlayer.start();
		}
		pausedInPause = false;
		// 因为MobclickAgent只提供了Session级数据统计，因此人工需要处理页面统计
		MobclickAgent.onPageStart("ServiceInfoVideoActivity"); // 手动统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The player is released here rather than in onDestroy, so after a stop mediaPlayer is null until a
		// new surface creates another.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Both the Timer and its task are cancelled so no more ticks are posted while stopped;
		// onRestart creates replacements.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The timer cancelled in onStop can't run again, so a new one follows the player that the
		// new surface builds.
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				handleProgress.sendEmptyMessage(1);
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check skips the release when onStop already did it; cancelling a Timer that is
		// already cancelled has no effect.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			surfaceView = null;
			surfaceHolder = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}

	}

	/**
	 * Runs on the main thread; message 1 comes from the timer and message 0 from onCompletion,
	 * which bypasses the playing check.
	 */
	private Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A timer tick (1) is skipped unless the video plays and the thumb isn't pressed, so a
			// drag isn't overwritten.
			if (mediaPlayer == null || (msg.what == 1 && !(isPlaying && mediaPlayer.isPlaying() && !skbProgress.isPressed()))) {
				return;
			}
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();

			// Position and duration are in milliseconds; for example 65000 and 200000 show as
			// 01:05/03:20.
			totaltime.setText(String.format("%s/%s", getMusicTime(position),
					getMusicTime(duration)));

			// An unknown or zero duration skips the bar to avoid dividing by zero; otherwise, with
			// a max of 100, 100*65000/200000 gives 32 after integer division.
			if (duration > 0) {
				long pos = skbProgress.getMax() * position / duration;
				skbProgress.setProgress((int) pos);
			}
		}
	};

	private Timer mTimer = new Timer();
	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// This runs on the Timer thread, so it only posts to handleProgress, which looks at
			// the player on the main thread, where onStop releases it.
			handleProgress.sendEmptyMessage(1);
		}
	};

	/**
	 * 分钟换算
	 * 
	 * @param mSec
	 *            毫秒
	 * @return 返回 00:00 格式的时间
	 */
	private String getMusicTime(int mSec) {
		// Whole seconds are split into minutes and seconds, with minutes not capped at 60; for
		// example 125000 ms gives 02:05 and 3700000 ms gives 61:40.
		int seconds = mSec / 1000;
		int min = seconds / 60;
		return String.format("%02d", min) + ":"
				+ String.format("%02d", seconds % 60);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 播放 暂停
			case R.id.btn_play:
				// isPlaying is left unchanged here; the timer check also asks
				// mediaPlayer.isPlaying(), so progress updates stop while the user has paused.
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						btn_play.setBackgroundResource(R.drawable.play);
						mediaPlayer.pause();
					} else {
						btn_play.setBackgroundResource(R.drawable.video02);
						mediaPlayer.start();
					}

				}
				break;
			// 全屏
			case R.id.btn_full:
				// Only the requested orientation changes here; the layout change is made in
				// onConfigurationChanged when the new configuration arrives.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				} else {

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				}

				break;

			}

		}
	};

	@Override
	public void onPrepared(MediaPlayer player) {

		videoWidth = player.getVideoWidth();
		videoHeight = player.getVideoHeight();
		// Zero dimensions mean the source gave no usable video size, so playback is not started
		// and a toast is shown instead.
		if (videoHeight != 0 && videoWidth != 0) {

			// Setting isPlaying lets timer ticks update the progress from now on.
			isPlaying = true;

			progressview.setVisibility(View.GONE);
			ad_view.setVisibility(View.GONE);
			player.start();
		} else {
			 ToastUtil.show(ServiceInfoVideoActivity.this,"视频播放异常！");
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		btn_play.setBackgroundResource(R.drawable.play);
		// Message 0 forces one progress update even though the playing check would skip a timer
		// tick.
		handleProgress.sendEmptyMessage(0);

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		// The buffered percent (0 to 100) is used as is, so it lines up with the main progress
		// only while the bar's max is 100.
		skbProgress.setSecondaryProgress(percent);
	}

	/**
	 * Converts the thumb position to milliseconds on every change but seeks only when the thumb is
	 * released, so dragging does not seek repeatedly.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The field holds a target in milliseconds, not bar units; for example progress 50 of
			// max 100 with a 200000 ms duration gives 100000.
			this.progress = progress * mediaPlayer.getDuration() / seekBar.getMax();

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			mediaPlayer.seekTo(progress);
		}

	}

	private Handler playHandler = new Handler() {

		   @Override

		   public void handleMessage(Message msg) {
			   // Runs on the main thread after the 500 ms delay; a null item or a blank address
			   // only shows a toast and plays nothing.
			   if(serviceInfo == null){
				   
				   ToastUtil.show(ServiceInfoVideoActivity.this,"无效的赛事服务！");
			   }else{
				   String video = serviceInfo.getVideo();
				   if(video == null){
					   video = "";
				   }
				   // Surrounding spaces are trimmed so an address of only spaces counts as empty.
				   video = video.trim();
				   if(video.equals("")){
					   
					   ToastUtil.show(ServiceInfoVideoActivity.this,"播放地址错误！");
				   }else{
					   
					   playUrl(video);
				   }
			   }
		   }

		 };

	// 播放
	public void playUrl(String videoPath) {
		// onStop has released the player when the screen was left before the play message.
		if (mediaPlayer == null) {
			return;
		}
		try {

			// reset puts the player back to idle, so setDataSource is allowed whatever state an
			// earlier refresh left it in. prepareAsync returns at once; onPrepared starts the video.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.prepareAsync();

		} catch (IllegalArgumentException e) {
			ToastUtil.show(ServiceInfoVideoActivity.this,"视频异常，播放错误！");
			e.printStackTrace();
		} catch (IllegalStateException e) {
			ToastUtil.show(ServiceInfoVideoActivity.this,"视频异常，播放错误！");
			e.printStackTrace();

		} catch (IOException e) {
			ToastUtil.show(ServiceInfoVideoActivity.this,"视频异常，播放错误！");
			e.printStackTrace();
		}

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		// The loading and ad overlay is shown while the player buffers and hidden when buffering
		// ends.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {

			progressview.setVisibility(View.VISIBLE);
			ad_view.setVisibility(View.VISIBLE);

		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {

			progressview.setVisibility(View.GONE);
			ad_view.setVisibility(View.GONE);

		}

		// Returning false reports the info event as not handled.
		return false;

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastUtil.show(ServiceInfoVideoActivity.this,"视频异常，播放错误！");
		// Returning false marks the error as not handled, which makes MediaPlayer then call
		// onCompletion, resetting the play icon and updating the progress.
		return false;
	}
}
