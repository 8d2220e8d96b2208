/*
 * Shows one news item whose id comes from the launching intent, loading its text into a web view
 * and streaming its video through a MediaPlayer drawn on a SurfaceView. The player is made in
 * surfaceCreated, which then asks the server for the news. The reply fills the header views and
 * page, and half a second later playHandler hands the video URL to playUrl, where prepareAsync
 * leads to onPrepared starting playback. A one-second timer posts ticks to handleProgress, which
 * moves the seek bar and time text, while the lifecycle methods pause, release and rebuild the
 * player and timer. Collect and share actions come from the share base class and act on the loaded
 * id.
 */
package telderex.project.pingpangassistant.androidclient.newsmodule;

import android.app.Activity;
import android.app.NotificationManager;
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

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own surface and player listener, so every callback below works on this instance's
 * single player and views.
 */
public class CommonNewsInfoVideoActivity extends ShareSelfManageActivity implements SurfaceHolder.Callback,MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,MediaPlayer.OnErrorListener{

	/**
	 * Extra keys: the id is the news id, and a value of 0 or less closes the screen; frompush
	 * marks a launch from a notification, and pushnotifyid names the notification to cancel.
	 */
	public static final String STRING_INTENT_ID = "id";
	public static final String STRING_INTENT_FROMPUSH = "frompush";
	public static final String STRING_INTENT_PUSHNOTIFYID = "pushnotifyid";
	
	private boolean fromPush = false;
	/**
	 * Kept only for push launches; onCreate zeroes it otherwise, so removeNotification then
	 * cancels nothing.
	 */
	private int pushNotifyId = 0;
	
	/**
	 * Server id of the news; refreshView and the share actions act only while it is positive.
	 */
	private long id = 0;
	/**
	 * Null until a fetch succeeds and reset to null at the start of each refresh, so while no data
	 * is loaded sharing is skipped and playHandler reports an invalid news.
	 */
	private NewsInfo newsInfo = null;
	
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView textTitle = null;

	// Other
	private Button buttonShareCollect = null;
	private TextView textNewsTitle = null;
	private TextView textNewsSee = null;
	private TextView textNewsSourceTime = null;
	private WebView webview = null;
	
	/**
	 * Header areas hidden in landscape so the video can fill the screen.
	 */
	private FrameLayout layoutTempTop1 = null;
	private LinearLayout layoutTempTop2 = null;
	
	/**
	 * Each instance has its own player and views, so a second instance, as from a push, leaves the
	 * first one's alone.
	 */
	private MediaPlayer mediaPlayer = null; //视频播放器
	private SeekBar skbProgress = null; //进度条
	private TextView totaltime;//显示当前时间和视频总时间
	private SurfaceView surfaceView = null; //用于视频输出的容器
	private SurfaceHolder surfaceHolder = null;
	private Button btn_play; //播放及暂停
	private Button btn_full; //全屏按钮
	private View ad_view;
	private View videoview;
	private View progressview;
	/**
	 * Height in pixels given to the video area in portrait; it starts at 350 and takes the area's
	 * actual height each time the screen turns to landscape.
	 */
	private int surfaceview_height;
	private boolean isPlaying=false;//判断视频是否在播放
	private boolean pausedInPause=false;//onPause暂停了视频，onResume才继续
	private int videoWidth;  //获取视频文件的宽度
	private int videoHeight; //获取视频文件的高度
	/**
	 * Created with the activity and scheduled in initializeView; onStop cancels it and onRestart
	 * replaces it.
	 */
	private Timer mTimer = new Timer();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__commonnewsinfovideo);
        
        surfaceview_height = 350;
        
        id = 0;
        newsInfo = null;

        // Both come from the application object; userInfo decides whether collecting goes to the
        // server or to login.
        appSetup = PingPangAssistantApplication.getAppSetup();
        userInfo = PingPangAssistantApplication.getUserInfo();
        // Without the app setup or user info, nothing is read from the intent and no views are
        // bound; a self-manage notify with code 101 is fired instead.
        if ((appSetup == null) || (userInfo == null)) {
        	fireSelfManageNotify(101, 0, 0, "");
        }else {
        	//Get parameters
	        Intent intent = getIntent();
	        if (intent != null) {
	        	if (intent.hasExtra(STRING_INTENT_ID))
	        		id = intent.getLongExtra(STRING_INTENT_ID, 0);
	        	if (intent.hasExtra(STRING_INTENT_FROMPUSH))
	        		fromPush = intent.getBooleanExtra(STRING_INTENT_FROMPUSH, false);
	        	if (intent.hasExtra(STRING_INTENT_PUSHNOTIFYID))
	        		pushNotifyId = intent.getIntExtra(STRING_INTENT_PUSHNOTIFYID, 0);
	        	if (!fromPush)
	        		pushNotifyId = 0;
	        }
	        
	        // A missing or non-positive id closes the screen before any view is bound.
	        if (id <= 0)
	        	finish();
	        else {
		        
		        //Initialize Common Button
				if (!initializeSelfManageCommonButton()) {
					finish();
					return;
				}
	        
				//Initialize
		        textTitle = (TextView)findViewById(R.id.commonnewsinfovideo__title);
				if (textTitle == null) {
					finish();
					return;
				}
				
				// initializeView also starts the progress timer and registers the surface
				// callback, so the news fetch begins only once the surface exists.
				if (!initializeView()) {
					finish();
					return;
				}
				
				initializeShare();
				// The popup is anchored to the share/collect button that initializeView bound.
				if (!initializePopup(buttonShareCollect)) {
					finish();
					return;
				}
				if (fromPush)
					removeNotification();
	        }
        }
    }

	@Override
	public void onButtonClicked_SelfManageCommonButtonBack() {
		// Back is ignored while a refresh is still pending.
		if (!isInSelfManageRefreshWaiting())
			super.onButtonClicked_SelfManageCommonButtonBack();
	}

	@Override
	public boolean onSelfManageNotify(int notifyMessage, int param1, int param2, String content) {
		switch (notifyMessage) {
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			finish();
			return true;
		// There is no break after the reload, so a user change also falls through to the base
		// class handling.
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			refreshView();
		default:
			return super.onSelfManageNotify(notifyMessage, param1, param2, content);
		}
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh() {
		refreshView();
	}

	
	//界面控件初始化
	private boolean initializeView() {
		
		// Each required view missing from the layout makes this return false, and onCreate then
		// finishes the activity.
		layoutTempTop1 = (FrameLayout)findViewById(R.id.commonnewsinfovideo__temptop1);
		if (layoutTempTop1 == null) return false;
		layoutTempTop2 = (LinearLayout)findViewById(R.id.commonnewsinfovideo__temptop2);
		if (layoutTempTop2 == null) return false;
		
		buttonShareCollect = (Button)findViewById(R.id.commonnewsinfovideo__button_sharecollect);
		if (buttonShareCollect == null) return false;
		else {
			buttonShareCollect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onButtonClicked_ShareCollect();
				}
			});
		}
		
		textNewsTitle = (TextView)findViewById(R.id.commonnewsinfovideo__text_title);
		if (textNewsTitle == null) return false;

		textNewsSee = (TextView)findViewById(R.id.commonnewsinfovideo__text_see);
		if (textNewsSee == null) return false;

		textNewsSourceTime = (TextView)findViewById(R.id.commonnewsinfovideo__text_sourcetime);
		if (textNewsSourceTime == null) return false;

		webview = (WebView)findViewById(R.id.commonnewsinfovideo__webview);
		if (webview == null) return false;
		else {
			webview.getSettings().setDefaultTextEncodingName("utf-8");
			// Setting a plain WebViewClient makes links in the content open inside this view
			// instead of handing them to another app.
			webview.getSettings().setJavaScriptEnabled(true); 
		    webview.setWebViewClient(new WebViewClient());
		}
		
		ad_view=findViewById(R.id.ad_view);
		videoview=findViewById(R.id.videoview);
		progressview=findViewById(R.id.progressview);
		
		btn_play=(Button) this.findViewById(R.id.btn_play);
		btn_full=(Button) this.findViewById(R.id.btn_full);
		skbProgress = (SeekBar)this.findViewById(R.id.skbProgress);
		// User drags become a seek only on release, in SeekBarChangeEvent.
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		totaltime=(TextView) this.findViewById(R.id.totaltime);
		btn_play.setOnClickListener(clickListener);
		btn_full.setOnClickListener(clickListener);//全屏按钮
		
        surfaceView = (SurfaceView)this.findViewById(R.id.SurfaceView01);
        surfaceHolder = surfaceView.getHolder();//取得holder
        // Registering the activity here makes surfaceCreated build the player and start the news
        // fetch.
        surfaceHolder.addCallback(this); //回调接口

		progressview.setVisibility(View.VISIBLE);
        // Ticks start at once and repeat every 1000 ms; handleProgress drops them until a video is
        // playing.
        mTimer.schedule(mTimerTask, 0, 1000);

		return true;
	}

	//刷新界面内容
	private void refreshView() {
		
		// Cleared first so sharing stays off until the new reply arrives.
		newsInfo = null;
		
		if (id > 0) {

			new ActivityAsyncTask() {

				@Override
				protected Object onPrepareTask() {
					NetRequest_GetNewsInfo request = new NetRequest_GetNewsInfo();
					request.setId(id);
					return request;
				}

				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					if (taskAction == null) return null;
					
					// Runs off the main thread. A missing reply, or one with another command code,
					// yields the same network-failure text; a server error code yields text
					// carrying the server's error info; success yields the response object.
					INetResponse response = ClientSocket.sendNetRequest(((NetRequest_GetNewsInfo)taskAction));
					if (response == null)
						return "获取新闻信息失败！网络通讯失败！";
					else {
						if (response.getCmdCode() != ((NetRequest_GetNewsInfo)taskAction).getCmdCode())
							return "获取新闻信息失败！网络通讯失败！";
						else {
							NetResponse_GetNewsInfo infoResponse = (NetResponse_GetNewsInfo)response;
							if (infoResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS)
								return "获取新闻失败！错误原因：" + infoResponse.getErrorInfo();
							else
								return infoResponse;
						}
					}
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					if (result == null) return;

					newsInfo = null;
					newsInfo = ((NetResponse_GetNewsInfo)result).getNewsInfo();
					
					if (newsInfo == null)
						return;
					
					// The title, read count, and source with publish time fill the header views.
					textNewsTitle.setText(newsInfo.getTitle());
					textNewsSee.setText("阅读:" + DataTypeHelper.intToString(newsInfo.getSee()));
					textNewsSourceTime.setText(newsInfo.getSource() + "   发布时间:" + newsInfo.getTime());
					
					// The news body is HTML content wrapped in a minimal page that declares UTF-8,
					// matching the encoding passed to loadDataWithBaseURL.
					String tempString = "<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>\r\n</head>\r\n<body>\r\n"
										+ newsInfo.getContent()
										+ "\r\n</body>\r\n</html>";
					webview.loadDataWithBaseURL(null, tempString, "text/html", "utf-8", null);
					// 延迟打开视频
					playHandler.sendEmptyMessageDelayed(0, 500);
				}
				
			}.execute(0);
			
		}
		
	}
	//收藏点击事件
	
	@Override
	protected void doOnClicked_Collect() {
		// A user who is not logged in is sent to login with the collect action and this id, and
		// the server is not called.
		if (!userInfo.isLogin()) {
			
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_COLLECTNEWS);
			intent.putExtra("ActionId", id);
			startActivity(intent);
		} else {
			new ActivityAsyncTask() {

				@Override
				protected Object onPrepareTask() {
					NetRequest_CollectNews request = new NetRequest_CollectNews();
					// The user name is sent as the request's number.
					request.setNumber(userInfo.getUserName());
					request.setId(id);
					return request;
				}

				@Override
				protected Object doTaskBackground(Object taskAction, Integer... params) {
					if (taskAction == null) return null;
					
					INetResponse response = ClientSocket.sendNetRequest(((NetRequest_CollectNews)taskAction));
					if (response == null)
						return "收藏失败！网络通讯失败！";
					else if (response.getCmdCode() != ((NetRequest_CollectNews)taskAction).getCmdCode())
						return "收藏失败！网络通讯失败！";
					else {
						NetResponse_CollectNews collectResponse = (NetResponse_CollectNews)response;
						if (collectResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS)
							return "收藏失败！错误原因：" + collectResponse.getErrorInfo();
						else
							return collectResponse;
					}
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					// Only a successful collect shows the toast.
					if (result == null) return;
					
					Toast.makeText(CommonNewsInfoVideoActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
				}
				
			}.execute(0);
		}
		
	}

	@Override
	protected void doOnClicked_Share_WeChat() {
		// Sharing needs both a positive id and loaded news, since the title comes from newsInfo
		// and the link is built from the news type and id.
		if ((id > 0) && (newsInfo != null)) {
			shareWeChat(newsInfo.getTitle(), "http://203.0.113.41:6008/New_C.aspx?type=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_NEWS) + "&id=" + DataTypeHelper.longToString(id)); 
		}
	}

	@Override
	protected void doOnClicked_Share_WeChatFriends() {
		if ((id > 0) && (newsInfo != null)) {
			shareWeChatFriends(newsInfo.getTitle(), "http://203.0.113.41:6008/New_C.aspx?type=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_NEWS) + "&id=" + DataTypeHelper.longToString(id)); 
		}
	}

	@Override
	protected void doOnClicked_Share_SinaWeibo() {
		if ((id > 0) && (newsInfo != null)) {
			shareSinaWeibo(newsInfo.getTitle(), "http://203.0.113.41:6008/New_C.aspx?type=" + DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_NEWS) + "&id=" + DataTypeHelper.longToString(id)); 
		}
	}
	
	//SurfaceHolder.Callback接口方法
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface, as after onRestart, gets a fresh looping player with this activity as
		// its listeners. The news is then fetched again, which replays the video.
		isPlaying=false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);//设置视图
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	
		mediaPlayer.setOnBufferingUpdateListener(this);//缓冲
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setLooping(true); //循环播放 
		refreshView();	
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		System.out.println("surfaceChanged, format:"+format+",W:"+width+",H:"+height);
		// Only the holder is kept; the player keeps the display that surfaceCreated set.
		surfaceHolder=holder;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Turning to landscape first records the video area's current height, then hides the
		// headers and page so the video fills the screen. Portrait shows them again and restores
		// the recorded height; for example, an area 350 px high when turned returns to 350 px.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			surfaceview_height = videoview.getHeight();
			layoutTempTop1.setVisibility(View.GONE);
			layoutTempTop2.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);    
		    videoview.setLayoutParams(params); 
		    videoview.invalidate(); 
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	layoutTempTop1.setVisibility(View.VISIBLE);
        	layoutTempTop2.setVisibility(View.VISIBLE);
        	webview.setVisibility(View.VISIBLE);
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, surfaceview_height);   
        	videoview.setLayoutParams(params); 
        	videoview.invalidate(); 
        }
	}
	//手机状态变化方法
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses only a video that is actually playing, and marks it so onResume knows to restart
		// it.
		if(null!=mediaPlayer&&isPlaying && mediaPlayer.isPlaying()){
			isPlaying=false;
			pausedInPause=true;
			mediaPlayer.pause();
		}		
		// Analytics page timing here pairs with onPageStart in onResume.
		MobclickAgent.onPageEnd("CommonNewsInfoVideoActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts again only the video that onPause paused, not one the user paused or one still
		// loading.
		if(null!=mediaPlayer && pausedInPause && !mediaPlayer.isPlaying()){
			isPlaying=true;
			mediaPlayer.start();
		}
		pausedInPause=false;
		MobclickAgent.onPageStart("CommonNewsInfoVideoActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (null != mediaPlayer) {
			// Once cancelled, this Timer and its task cannot be scheduled again, so onRestart
			// schedules new ones.
			mediaPlayer.stop();
			// The field is nulled after release so that playUrl, handleProgress and the play
			// button all see there is no player.
			mediaPlayer.release();
			mediaPlayer=null;
		}if (null != mTimer) {
			mTimer.cancel();
		}if (null != mTimerTask) {
			mTimerTask.cancel();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The new surface makes a new player, whose progress a new timer follows.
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
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer=null;
			// The surface references are dropped only when a player still existed at destroy.
			surfaceView=null;
			surfaceHolder=null;
		}
		if (null != mTimer) {
			mTimer.cancel();
		}if (null != mTimerTask) {
			mTimerTask.cancel();
		}
	}
	
	private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer thread, so it only posts to handleProgress, which looks at the
            // player and touches views on the main thread, where onStop releases the player.
            handleProgress.sendEmptyMessage(1);
        }
    };
    
    private Handler handleProgress = new Handler() {
        public void handleMessage(Message msg) {
            // A timer tick (1) is skipped unless the video plays and the user isn't holding the
            // seek bar, so the thumb isn't pulled away mid-drag.
            if (mediaPlayer == null || (msg.what == 1 && !(isPlaying && mediaPlayer.isPlaying() && !skbProgress.isPressed())))
            	return;
            // Other messages, such as the 0 that onCompletion sends, reach here whenever a player
            // exists, so they refresh the display once.
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            totaltime.setText(String.format("%s/%s", getMusicTime(position),getMusicTime(duration)));
            
            // A zero duration, as before the stream length is known, leaves the bar where it is.
            if (duration > 0) {
                // Example: with a bar max of 100, a position of 30000 ms and a duration of 120000
                // ms, pos = 100 * 30000 / 120000 = 25.
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);            
            }
        };
    };
	
   	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener{
		 /**
		  * Last target position in milliseconds, converted from the bar's scale on every change,
		  * whether the user or handleProgress made it.
		  */
		 int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Example: progress 25 of max 100 on a 120000 ms video gives 25 * 120000 / 100 = 30000
			// ms.
			this.progress=progress*mediaPlayer.getDuration()/seekBar.getMax();
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens once, when the finger lifts, using the last converted position.
			mediaPlayer.seekTo(progress);
		}
	 }
	
	//把毫秒数格式化为 分:秒
	private String getMusicTime(int musicTime) {
		String strTime = "";
		// Example: 125500 ms becomes 125 s, then 125 / 60 = 2 and 125 % 60 = 5, which gives 02:05.
		// Minutes do not wrap into hours, so 3700 s shows 61:40.
		musicTime = musicTime / 1000;
		strTime += String.format("%02d", musicTime / 60);
		musicTime = musicTime % 60;
		strTime += ":";
		strTime += String.format("%02d", musicTime);
         return strTime;
	}
	
    private Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
        	// Runs on the main thread after the 500 ms delay; a null or blank video URL shows an
        	// error toast and nothing plays.
        	if (newsInfo == null) {
        		ToastUtil.show(CommonNewsInfoVideoActivity.this,"无效的新闻！");
        	} else {
                String videoUrl = newsInfo.getVideo();
        		if(videoUrl==null){
        			videoUrl = "";
        		}
        		// Surrounding spaces are trimmed before the empty check.
        		videoUrl = videoUrl.trim();
        		if(videoUrl.equals("")){
        			ToastUtil.show(CommonNewsInfoVideoActivity.this,"播放地址错误！");
        		}
        		else{
        			playUrl(videoUrl);
        		}
        		
        	}
        };
    };
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_play:
				if(null != mediaPlayer){
				// Toggles on the player's own state and swaps the button image to match; nothing
				// happens before a player exists.
				if(mediaPlayer.isPlaying()){
					btn_play.setBackgroundResource(R.drawable.play);
					mediaPlayer.pause();
				} else{
					btn_play.setBackgroundResource(R.drawable.video02);
					mediaPlayer.start();
				}}
				break;
			case R.id.btn_full://全屏幕
				// Only the requested orientation is flipped here; the layout switch happens in
				// onConfigurationChanged.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			default:
				break;
			}
		}
	};
	
   	private void removeNotification() {
   		// Cancels only when launched from a push with a positive notification id.
   		if (fromPush && (pushNotifyId > 0)) {
	   	    String ns = Activity.NOTIFICATION_SERVICE;
	   	    NotificationManager manager = (NotificationManager) getSystemService(ns);
	   	    if (manager != null)
	   		    manager.cancel(pushNotifyId);
   		}
   	}

	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Resets the play icon, and sends a 0 message so handleProgress refreshes the time and bar
		// once without the tick check.
		btn_play.setBackgroundResource(R.drawable.play);
		handleProgress.sendEmptyMessage(0);
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent, from 0 to 100, is shown as the bar's secondary progress.
		skbProgress.setSecondaryProgress(percent);
	}

	/**
	 * 先重置播放器，再设置Url并准备
	 */
	public void playUrl(String videoUrl) {
		// onStop has released the player when the screen was left before the play message.
		if (mediaPlayer == null)
			return;
		try {
			// reset returns the player to the idle state so a new data source can be set even if a
			// URL was loaded before. prepareAsync returns at once, and onPrepared starts the video
			// when the stream is ready.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(videoUrl);
			// 准备(异步)
			mediaPlayer.prepareAsync();
			
		} catch (IllegalArgumentException e) {
			// A failure in reset, setDataSource or prepareAsync shows the same toast, so
			// onPrepared never runs for that URL.
			ToastUtil.show(CommonNewsInfoVideoActivity.this,"视频异常，播放错误！");
			e.printStackTrace();
		} catch (IllegalStateException e) {
			ToastUtil.show(CommonNewsInfoVideoActivity.this,"视频异常，播放错误！");
			e.printStackTrace();
		} catch (IOException e) {
			ToastUtil.show(CommonNewsInfoVideoActivity.this,"视频异常，播放错误！");
			e.printStackTrace();
		}
	}
	@Override
	public void onPrepared(MediaPlayer player) {
			videoWidth = player.getVideoWidth();
			videoHeight = player.getVideoHeight();

			// A stream with zero width or height is not started; isPlaying then stays false, so
			// timer ticks keep being skipped.
			if (videoHeight != 0 && videoWidth != 0) {
				isPlaying=true;
				// Hides the loading indicator and the overlay view once playback starts.
				progressview.setVisibility(View.GONE);
				ad_view.setVisibility(View.GONE);
				player.start();
			} else {
				ToastUtil.show(CommonNewsInfoVideoActivity.this,"视频播放异常！");
			}
	}
	
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start shows the loading views again and buffering end hides them; returning
        // false marks the info as not handled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            //开始缓冲
        	progressview.setVisibility(View.VISIBLE);
        	ad_view.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // 缓冲结束
        	progressview.setVisibility(View.GONE);
        	ad_view.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	// Returning false lets the player go on to call onCompletion after the error, which resets
    	// the play icon.
    	ToastUtil.show(CommonNewsInfoVideoActivity.this,"视频异常，播放错误！");
		return false;
    }

}
