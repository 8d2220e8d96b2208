/*
 * Shows one daily news item, chosen by the id in the launching intent, as a title, view count,
 * source and time, HTML content in a WebView and a streamed video on a SurfaceView with a seek
 * bar, play and full-screen buttons. onCreate reads the intent, binds the views and starts a
 * once-a-second timer. Creating the surface builds the MediaPlayer and calls refreshView, whose
 * reply fills the views and queues playHandler, which passes the video address to playUrl;
 * onPrepared then starts playback. The timer posts to handleProgress so the time label and seek
 * bar are drawn on the main thread. onStop releases the player and timer, onRestart schedules a
 * new timer, and a new surface builds a new player; the item can also be collected or shared.
 */
package telderex.project.pingpangassistant.androidclient.dailymodule;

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
import android.view.ViewGroup.LayoutParams;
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
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetDailyInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_CollectNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetDailyInfo;
import telderex.selfmanageactivity.SelfManageActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DailyInfoVideoActivity extends ShareSelfManageActivity implements
		SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {
	
	//从推送过来的通知信息,id=发布号,pushnotifyid=通知号（<=0没有通知号）
	public static final String STRING_INTENT_ID="id";
	/**
	 * Read in onCreate; when it is false or absent the notify id is forced to 0, so no
	 * notification is cancelled.
	 */
	public static final String STRING_INTENT_FROMPUSH="frompush";
	public static final String STRING_INTENT_PUSHNOTIFYID="pushnotifyid";

	/**
	 * Both keep their defaults unless the launching intent carries the extras, and
	 * removeNotification needs fromPush true and an id above 0.
	 */
	private boolean fromPush=false;
	private int pushNotifyId=0;
	//传入的新闻id
	private long id=0L;
	
	/**
	 * Cleared at the start of each refreshView and set from a successful reply, so the share
	 * handlers and playHandler see null until the content has arrived.
	 */
	private NewsInfo dailyInfo=null;
	//应用程序配置变量
	private AndroidAppSetup appSetup=null;
	//登录用户信息变量
	private UserInfo userInfo=null;
	//标题栏文字
	private TextView textTitle=null;
	//分享收藏按钮
	private Button buttonShareCollect=null;
	//展示新闻赛事文字
	private TextView textDailyTitle=null;
	
	private TextView textDailySee=null;
	//新闻赛事源和发布时间
	private TextView textDailySourceTime=null;
	
	private WebView webview=null;
	
	private FrameLayout layoutTempTop1=null;
	private LinearLayout layoutTempTop2=null;
	
	/**
	 * Portrait height in pixels given back to videoview when the screen turns upright; starts at
	 * 350 in onCreate and is replaced by the measured height on each switch to landscape.
	 */
	private int surfaceview_height;
	
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer=null;
	/**
	 * Set true by onPrepared and onResume, false by surfaceCreated and onPause; the play button
	 * never changes it, so a pause by the user leaves it true while the player is stopped.
	 */
	private boolean isPlaying=false;
	private boolean pausedInPause=false;//onPause暂停了视频，onResume才继续
	/**
	 * Scheduled in initializeView, cancelled in onStop and onDestroy, and replaced by new objects
	 * in onRestart.
	 */
	private Timer mTimer=new Timer();
	private	TimerTask mTimerTask=new TimerTask(){
		public void run(){
			// Runs on the Timer thread once a second. It posts to handleProgress so the player and
			// the views are touched only on the main thread, where onStop releases the player.
			handleProgress.sendEmptyMessage(1);
		};
	};
	private SeekBar skbProgress;
	/**
	 * Read only in onPrepared, to tell a stream with a picture from one without.
	 */
	private int videoWidth;
	private int videoHeight;
	
	/**
	 * Covers the controls while the video loads or buffers so taps don't reach them; onPrepared
	 * and the end of buffering hide it.
	 */
	private View ad_view;
	private View videoview ;
	private View progressview ;
	private Button btn_play;
	private Button btn_full;
	private TextView totaltime;
	private SurfaceView surfaceView;
	
	/**
	 * Message 1 comes from the timer and is conditional; message 0 comes from onCompletion and
	 * always redraws, so the final time shows after the player stops.
	 */
	private Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			// A timer tick (1) is skipped unless the video plays and the user isn't holding the
			// seek bar, so the thumb is not moved under the finger.
			if(mediaPlayer==null||(msg.what==1&&!(isPlaying&&mediaPlayer.isPlaying()&&!skbProgress.isPressed())))
				return;
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			// Shows position and duration as mm:ss/mm:ss through getMusicTime.
			totaltime.setText(String.format("%s/%s", getMusicTime(position),
					getMusicTime(duration)));
			// A duration of 0 or less, before the length is known, would break the division, so
			// the bar stays where it was. Example: max 100, position 30000 ms, duration 120000 ms
			// gives 100*30000/120000 = 25.
			if (duration > 0) {
				// 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
				long pos = skbProgress.getMax() * position / duration;
				skbProgress.setProgress((int) pos);
			}
		};
	};
	/**
	 * Runs on the main thread 500 ms after the content is shown; a missing item or a null or blank
	 * video address gives a toast, otherwise the trimmed address goes to playUrl.
	 */
	private Handler playHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(dailyInfo==null){
				ToastUtil.show(DailyInfoVideoActivity.this, "无效的赛事！");
			}else{
				String videoUrl=dailyInfo.getVideo();
				if(videoUrl==null)videoUrl="";
				videoUrl=videoUrl.trim();
				if(videoUrl.equals(""))
					ToastUtil.show(DailyInfoVideoActivity.this, "播放地址错误！");
				else{
					playUrl(videoUrl);
				}
			}
		};
	};
	/**
	 * Converts bar units to milliseconds on each change and seeks only when the finger lifts, so a
	 * drag issues one seek. Example: max 100, progress 40, duration 90000 ms gives 40*90000/100 =
	 * 36000 ms.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}


		/**
		 * Target position in milliseconds, kept from onProgressChanged for onStopTrackingTouch;
		 * setProgress calls from handleProgress also update it, since the change callback fires
		 * for them too.
		 */
		int progress;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress * mediaPlayer.getDuration() / seekBar.getMax();
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			mediaPlayer.seekTo(progress);
		}
	
	}
	/**
	 * The play button swaps its icon and pauses or starts the player; the full-screen button only
	 * flips the requested orientation, and onConfigurationChanged reshapes the layout.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_play:
				// Does nothing before surfaceCreated or after onStop has released the player.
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
			case R.id.btn_full:
				if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			}

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__dailyinfovideo);
		surfaceview_height=350;
		id=0L;
		dailyInfo=null;
		appSetup=PingPangAssistantApplication.getAppSetup();
		userInfo=PingPangAssistantApplication.getUserInfo();
		// Without the application's setup and user objects it sends notify 101 and returns with no
		// views bound and no timer started; unlike the checks below, it doesn't call finish.
		if((appSetup==null)||(userInfo==null)){
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		Intent intent=getIntent();
		if(intent!=null){
			if(intent.hasExtra(STRING_INTENT_ID))
				id=intent.getLongExtra(STRING_INTENT_ID, 0L);
			if(intent.hasExtra(STRING_INTENT_FROMPUSH))
				fromPush=intent.getBooleanExtra(STRING_INTENT_FROMPUSH, false);
			if(intent.hasExtra(STRING_INTENT_PUSHNOTIFYID))
				pushNotifyId=intent.getIntExtra(STRING_INTENT_PUSHNOTIFYID, 0);
			if(fromPush==false)
				pushNotifyId=0;
		}
		// A missing or non-positive id cannot be fetched, so the screen closes.
		if(id<=0L){
			finish();
			return;
		}
		if(initializeSelfManageCommonButton()==false){
			finish();
			return;
		}
		textTitle=(TextView)findViewById(R.id.dailyinfovideo__title);
		if(textTitle==null){
			finish();
			return;
		}
		// initializeView also schedules the progress timer; if the popup setup below fails, the
		// screen finishes and onDestroy cancels that timer.
		if(initializeView()==false){
			finish();
			return;
		}
		initializeShare();
		//初始化分享收藏弹出框
		if(initializePopup(buttonShareCollect)==false){
			finish();
			return;
		}
		// Clears the push notification that opened this screen.
		if(fromPush)
			removeNotification();
	}
	
	@Override
	public void onButtonClicked_SelfManageCommonButtonBack(){
		// Back is ignored while a refresh is waiting for its reply.
		if(isInSelfManageRefreshWaiting())return;
		super.onButtonClicked_SelfManageCommonButtonBack();
	}
	
	@Override
	public boolean onSelfManageNotify(int notifyId, int param1, int param2, String param3){
		// A user change reloads the item; a logout closes the screen and reports the notify as
		// handled without passing it on. Other ids go to the superclass.
		switch(notifyId){
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
			refreshView();
			break;
		case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
			finish();
			return true;
		}
		return super.onSelfManageNotify(notifyId, param1, param2, param3);
	}

	@Override
	public void onButtonClicked_SelfManageCommonButtonRefresh(){
		// Reloads the item; the reply queues a new play request, and playUrl resets the player, so
		// the video starts over.
		refreshView();
	}
	
	
	/**
	 * Binds the views and listeners, returning false at the first missing required view.
	 * Registering the SurfaceHolder callback here is what later leads to surfaceCreated building
	 * the player and loading the item.
	 */
	private boolean initializeView(){
		layoutTempTop1=(FrameLayout)findViewById(R.id.dailyinfovideo__temptop1);
		if(layoutTempTop1==null)return false;
		layoutTempTop2=(LinearLayout)findViewById(R.id.dailyinfovideo__temptop2);
		if(layoutTempTop2==null)return false;
		buttonShareCollect=(Button)findViewById(R.id.dailyinfovideo__button_sharecollect);
		if(buttonShareCollect==null)
			return false;
		buttonShareCollect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onButtonClicked_ShareCollect();
			}
		});
		textDailyTitle=(TextView)findViewById(R.id.dailyinfovideo__text_title);
		if(textDailyTitle==null)return false;
		textDailySee=(TextView)findViewById(R.id.dailyinfovideo__text_see);
		if(textDailySee==null)return false;
		textDailySourceTime=(TextView)findViewById(R.id.dailyinfovideo__text_sourcetime);
		if(textDailySourceTime==null)return false;
		webview=(WebView)findViewById(R.id.dailyinfovideo__webview);
		if(webview==null)return false;
		// The content is shown as UTF-8 HTML with scripts on; setting a WebViewClient makes links
		// load inside this WebView instead of another app.
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		ad_view = this.findViewById(R.id.ad_view);
		videoview = this.findViewById(R.id.videoview);
		progressview = this.findViewById(R.id.progressview);
		btn_play = (Button) this.findViewById(R.id.btn_play);
		btn_full =(Button) this.findViewById(R.id.btn_full);
		skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		totaltime =(TextView) this.findViewById(R.id.totaltime);
		btn_play.setOnClickListener(clickListener);
		btn_full.setOnClickListener(clickListener);
		surfaceView = (SurfaceView) this.findViewById(R.id.SurfaceView01);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(DailyInfoVideoActivity.this);
		// The loading view shows from the start until onPrepared hides it.
		progressview.setVisibility(View.VISIBLE);
		// First run happens immediately, then every 1000 ms until the timer is cancelled in onStop
		// or onDestroy; onRestart schedules a new one.
		mTimer.schedule(mTimerTask, 0, 1000);
		return true;
	}
	
	/**
	 * Clears dailyInfo, then runs an async task: onPrepareTask builds the request for id,
	 * doTaskBackground sends it and returns an error string on no reply, a command mismatch or a
	 * failed code, otherwise the reply, and onTaskObjectResult fills the views.
	 */
	private void refreshView(){
		dailyInfo=null;
		if(id<=0L)return;//理论不会发生
		SelfManageActivity.ActivityAsyncTask asyncTask=new SelfManageActivity.ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				NetRequest_GetDailyInfo request=new NetRequest_GetDailyInfo();
				request.setId(id);
				return request;
			}
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				if(taskAction==null)return null;
				INetResponse response=ClientSocket.sendNetRequest((NetRequest_GetDailyInfo)taskAction);
				if(response==null)return "获取赛事信息失败！网络通讯失败！";
				// A reply to a different command counts as a failed exchange.
				if(response.getCmdCode()!=((NetRequest_GetDailyInfo)taskAction).getCmdCode())
					return "获取赛事信息失败！网络通讯失败！";
				NetResponse_GetDailyInfo infoResponse=(NetResponse_GetDailyInfo)response;
				if(infoResponse.getResponseCode()!=INetResponse.NET_RESPONSECODE_SUCCESS)
					return "获取赛事信息失败！错误原因："+infoResponse.getErrorInfo();
				return infoResponse;
			}
			@Override
			protected void onTaskObjectResult(Object resultObject){
				// A null result or a missing item leaves the views as they were and queues no
				// video.
				if(resultObject==null)return;
				dailyInfo=null;
				dailyInfo=((NetResponse_GetDailyInfo)resultObject).getDailyInfo();
				if(dailyInfo==null)return;
				textDailyTitle.setText(dailyInfo.getTitle());
				textDailySee.setText("阅读:"+DataTypeHelper.intToString(dailyInfo.getSee()));
				textDailySourceTime.setText(dailyInfo.getSource()+"   发布时间:"+dailyInfo.getTime());
				// The content is wrapped in a minimal page declaring UTF-8; with a null base URL,
				// relative links in it resolve against about:blank.
				String tempString="<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>\r\n</head>\r\n<body>\r\n"
						+dailyInfo.getContent()+"\r\n</body>\r\n</html>";
				webview.loadDataWithBaseURL(null, tempString, "text/html", "utf-8", null);
				// Playback is requested 500 ms after the views are filled, through playHandler on
				// the main thread.
				playHandler.sendEmptyMessageDelayed(0, 500);
				
			}
		};
		asyncTask.execute(0);
	}
	
	@Override
	protected void doOnClicked_Collect(){
		// Collecting needs a logged-in user; otherwise the login screen opens with the collect
		// action and this item's id as extras, and nothing is sent now.
		if(userInfo.isLogin()==false){
			Intent intent=new Intent(DailyInfoVideoActivity.this,LoginActivity.class);
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_COLLECTNEWS);
			intent.putExtra("ActionId", id);
			startActivity(intent);
			return;
		}
		// Same request pattern as refreshView, sending the user name and the item id; a non-null
		// result shows the success toast.
		SelfManageActivity.ActivityAsyncTask asyncTask=new SelfManageActivity.ActivityAsyncTask() {
			@Override
			protected Object onPrepareTask() {
				NetRequest_CollectNews request=new NetRequest_CollectNews();
				request.setNumber(userInfo.getUserName());
				request.setId(id);
				return request;
			}
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) {
				if(taskAction==null)return null;
				INetResponse response=ClientSocket.sendNetRequest((NetRequest_CollectNews)taskAction);
				if(response==null)return "收藏失败！网络通讯失败！";
				if(response.getCmdCode()!=((NetRequest_CollectNews)taskAction).getCmdCode())
					return "收藏失败！网络通讯失败！";
				NetResponse_CollectNews collectResponse=(NetResponse_CollectNews)response;
				if(collectResponse.getResponseCode()!=INetResponse.NET_RESPONSECODE_SUCCESS)
					return "收藏失败！错误原因："+collectResponse.getErrorInfo();
				return collectResponse;
			}
			@Override
			protected void onTaskObjectResult(Object resultObject){
				if(resultObject!=null)
					Toast.makeText(DailyInfoVideoActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
			}
		};
		asyncTask.execute(0);
	}
	
	@Override
	protected void doOnClicked_Share_WeChat(){
		// Each share needs a valid id and a loaded item, since the title comes from dailyInfo; the
		// link carries the daily news type and the id as query values. The next two share methods
		// build the same link.
		if(id>0L&&dailyInfo!=null){ 
			shareWeChat(dailyInfo.getTitle(),"http://203.0.113.41:6008/New_C.aspx?type="+ DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_DAILY) + "&id=" + DataTypeHelper.longToString(id));
		}
	}
	@Override
	protected void doOnClicked_Share_WeChatFriends(){
		if(id>0L&&dailyInfo!=null){ 
			shareWeChatFriends(dailyInfo.getTitle(),"http://203.0.113.41:6008/New_C.aspx?type="+ DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_DAILY) + "&id=" + DataTypeHelper.longToString(id));
		}
	}
	@Override
	protected void doOnClicked_Share_SinaWeibo(){
		if(id>0L&&dailyInfo!=null){ 
			shareSinaWeibo(dailyInfo.getTitle(),"http://203.0.113.41:6008/New_C.aspx?type="+ DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_DAILY) + "&id=" + DataTypeHelper.longToString(id));
		}
	}
	
	//实现surfaceview3个接口函数
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
		}
		/**
		 * Runs each time a surface is created, including on return after onStop released the old
		 * player, so a new looping player is built and the item fetched again.
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			isPlaying=false;
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setLooping(true);//循环播放
			// Content loading starts here, after the surface exists and mediaPlayer is built. playUrl,
			// reached later through playHandler, relies on mediaPlayer having been created first.
			refreshView();
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder,int format,int width,
				int height) {
			System.out.println("surfaceChanged, format:"+format+",W:"+width+",H:"+height);
			// Only logs and stores the holder; the player is not re-attached to it.
			surfaceHolder=holder;
		}
		//横屏时视频全屏播放，竖屏时恢复原布局
		@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);//调用super，否则配置改变时，会报错
		// Checks the activity's current configuration rather than newConfig. Landscape saves the
		// portrait height, hides the top bars and WebView and stretches videoview to fill;
		// portrait shows them again at the saved height. Example: a 480 px tall videoview is saved
		// as 480 and set back to 480.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			surfaceview_height=videoview.getHeight();//获取到video的高度
			layoutTempTop1.setVisibility(View.GONE);
			layoutTempTop2.setVisibility(View.GONE);
			webview.setVisibility(View.GONE);
			LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			videoview.setLayoutParams(layout);
			videoview.invalidate();//告诉系统，这个控件需要刷新了。
		}
		else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			layoutTempTop1.setVisibility(View.VISIBLE);
			layoutTempTop2.setVisibility(View.VISIBLE);
			webview.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,surfaceview_height);
			videoview.setLayoutParams(layout);//恢复原来的高度
			videoview.invalidate();//告诉系统，这个控件需要刷新了。
		}
	}
	//暂停时暂停播放
		@Override
		public void onPause(){
			super.onPause();
			// Clearing isPlaying also stops the progress updates of the timer.
			if(mediaPlayer!=null&&isPlaying){
				if(mediaPlayer.isPlaying()){
					isPlaying=false;
					pausedInPause=true;
					mediaPlayer.pause();
				}
			}
			MobclickAgent.onPageEnd( "DailyInfoVideoActivity");
			MobclickAgent.onPause(this);
		}
		//恢复时继续播放
		@Override
		public void onResume(){
			super.onResume();
			// Only the video that onPause paused goes on, not one the user paused or one still
			// loading.
			if(mediaPlayer!=null&&pausedInPause){
				if(!mediaPlayer.isPlaying()){
					isPlaying=true;
					mediaPlayer.start();
				}
			}
			// Cleared on every resume so an old flag cannot restart the video on a later one.
			pausedInPause=false;
			MobclickAgent.onPageStart( "DailyInfoVideoActivity"); //统计页面
			MobclickAgent.onResume(this);
		}
		//释放播放器并取消计时器
		@Override
		protected void onStop(){
			super.onStop();
			if(mediaPlayer!=null){
				// mediaPlayer is set to null after release, so the later null checks skip the player.
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
			}
			// Cancelling both stops the ticks while the screen is hidden.
			if(mTimer!=null){
				mTimer.cancel();
			}
			if(mTimerTask!=null){
				mTimerTask.cancel();
			}
		}
		
		//回到界面时，新的计时器跟随新surface建立的播放器
		@Override
		protected void onRestart(){
			super.onRestart();
			// New objects are needed because a cancelled Timer or TimerTask cannot be scheduled
			// again; the first tick runs at once.
			mTimer=new Timer();
			mTimerTask=new TimerTask(){
				public void run(){
					handleProgress.sendEmptyMessage(1);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		}
		
		//释放播放器并取消计时器
		@Override
		public void onDestroy(){
			super.onDestroy();
			// Repeats the release from onStop, which leaves nothing to do here when it already
			// ran; the surface references are dropped only when a player was still held.
			if(mediaPlayer!=null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer=null;
				surfaceView=null;
				surfaceHolder=null;
			}
			if(mTimer!=null){
				mTimer.cancel();
			}
			if(mTimerTask!=null){
				mTimerTask.cancel();
			}
		}
		/**
		 * Formats milliseconds as zero-padded minutes and seconds, dropping the part below a
		 * second; minutes are not wrapped into hours. Example: 125400 ms gives 125 s, then 02:05;
		 * 3725000 ms gives 62:05.
		 */
		private String getMusicTime(int musicTime) {
			musicTime = musicTime / 1000;
			StringBuilder sb = new StringBuilder();
			sb.append(String.format("%02d", musicTime / 60));
			sb.append(":");
			sb.append(String.format("%02d", musicTime % 60));
			return sb.toString();
		}
		//用于初始化播放视频
		public void onPrepared(MediaPlayer player) {
			videoWidth=player.getVideoWidth();
			videoHeight=player.getVideoHeight();
			// MediaPlayer reports 0 when there is no video track or its size is unknown; then the
			// video isn't started, the loading views stay visible and isPlaying stays false.
			if(videoHeight==0||videoWidth==0){
				ToastUtil.show(DailyInfoVideoActivity.this, "视频播放异常！");
			}
			else{
				isPlaying = true;
				progressview.setVisibility(View.GONE);//等待视频加载好了后，消失
				ad_view.setVisibility(View.GONE);//消失，不再拦截点击事件
				player.start();
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Resets the play icon; message 0 makes handleProgress draw the final position even
			// though playback has stopped.
			btn_play.setBackgroundResource(R.drawable.play);
			handleProgress.sendEmptyMessage(0);
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int secProgress) {
			// The buffered percentage, 0 to 100, is written unchanged into the bar's secondary
			// progress.
			skbProgress.setSecondaryProgress(secProgress);
		}
		
		public void playUrl(String videoUrl) {  
    		// onStop has released the player when the screen was left before the play message.
    		if(mediaPlayer==null)return;
    		try {  
    			// reset() returns the player to the Idle state, which setDataSource requires
    			// whatever state the previous URL left it in. prepareAsync() returns at once and
    			// onPrepared starts the video when the source is ready. All three failures show
    			// the same toast.
    			mediaPlayer.reset();
    			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置类型
    			mediaPlayer.setDataSource(videoUrl);// 设置路径
    			mediaPlayer.prepareAsync();
    		} catch (IllegalArgumentException e) { 
    			ToastUtil.show(this, "视频异常，播放错误！");
    			e.printStackTrace();  
    		} catch (IllegalStateException e) { 
    			ToastUtil.show(this, "视频异常，播放错误！");
    			e.printStackTrace();
    		} catch (IOException e) {
    			ToastUtil.show(this, "视频异常，播放错误！");
    			e.printStackTrace();  
    		}  
    	}
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {// 开始缓冲
				progressview.setVisibility(View.VISIBLE);// 开始加载
				ad_view.setVisibility(View.VISIBLE);// 挡住点击事件，阻止用户暂停
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {// 缓冲结束
				progressview.setVisibility(View.GONE);// 结束加载
				ad_view.setVisibility(View.GONE);// 消失，不再拦截点击事件
			}
			// Other info codes are ignored, and false is returned in every case.
			return false;
		}
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			ToastUtil.show(this, "视频异常，播放错误！");
			// Returning false makes MediaPlayer call onCompletion next, which resets the play
			// icon.
			return false;
		}
		private void removeNotification(){
			// Uses the notify id from the intent; normal launches and ids of 0 or below cancel
			// nothing.
			if(fromPush==false)return;
			if(pushNotifyId<=0)return;
			String notificationService = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager)getSystemService(notificationService);
			if (mNotificationManager != null)
			mNotificationManager.cancel(pushNotifyId);	
		}
}
