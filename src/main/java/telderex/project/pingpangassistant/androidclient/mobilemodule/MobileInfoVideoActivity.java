/*
 * Shows one mobile news item with its video, fetched by the id passed in the intent. onCreate
 * checks the app state, reads the extras and looks up and wires every view, but loading starts
 * only when the video surface exists. surfaceCreated then makes a new MediaPlayer and calls
 * refreshView, which fetches the item on a background task, fills the text views and the WebView,
 * and after 500 ms asks playHandler to play the video address. A one-second Timer posts ticks that
 * handleProgress turns into seek bar and time updates on the main thread. onPause and onResume
 * pause and resume the video, onStop releases the player and cancels the timer, and onRestart
 * builds a new timer.
 */
package telderex.project.pingpangassistant.androidclient.mobilemodule;

import android.annotation.SuppressLint;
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
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetMobileInfo;
import telderex.project.pingpangassistant.netinteraction.NetResponse_CollectNews;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetMobileInfo;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MobileInfoVideoActivity extends ShareSelfManageActivity  implements SurfaceHolder.Callback,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener{
	/**
	 * Intent extra keys read in onCreate; the id extra is required, the push extras are optional.
	 */
	public static final String STRING_INTENT_FROMPUSH 				= "frompush";//来自推送信息

	public static final String STRING_INTENT_PUSHNOTIFYID				= "pushnotifyid";//推送通知编号	
	public static final String STRING_INTENT_ID 						= "id";

	/**
	 * The notification id is kept only when the screen was opened from a push, so
	 * removeNotification cancels a notification only when both are set.
	 */
	private boolean fromPush			= false;
	private int pushNotifyId			= 0;
	/**
	 * Item id from the intent; a missing extra leaves 0, and any value of 0 or below makes
	 * onCreate finish. Fetching, collecting and sharing all use it.
	 */
	private long id						= 0;
	/**
	 * Null until a fetch returns an item. refreshView clears it first, so the share methods do
	 * nothing while a fetch runs or after one fails, and playHandler reports a missing item.
	 */
	private NewsInfo mobileInfo			= null;
	
	/**
	 * Both come from the application; if either is null, onCreate sends notify 101 and skips the
	 * rest of its setup.
	 */
	private AndroidAppSetup appSetup	= null;
	private UserInfo userInfo			= null;

	private TextView textTitle			= null;

	private Button buttonShareCollect	= null;
	private TextView textMobileTitle	= null;//资讯标题
	private TextView textMobileSee		= null;//资讯点击次数
	private TextView textMobileSourceTime			= null;//资讯来源时间
	private WebView webview				= null;//资讯内容
	private FrameLayout layoutTempTop1	= null;
	private LinearLayout layoutTempTop2	= null;
	/**
	 * 视频
	 */
	private int videoview_height;
	/**
	 * Set in onPrepared; a zero width or height means there is no video frame, and playback is not
	 * started.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Container of the video; onConfigurationChanged stretches it in landscape and gives it
	 * videoview_height again in portrait.
	 */
	private View videoview;
	/**
	 * Loading indicators, shown from setup until onPrepared and again while the player reports
	 * buffering.
	 */
	private View progressview;
	private View ad_view;
	private Button btn_play;
	private Button btn_full;
	/**
	 * Each instance has its own player and views, so a second instance, as from a push, leaves the
	 * first one's alone.
	 */
	private MediaPlayer mediaPlayer = null;
	private SeekBar skbProgress;
	private TextView totaltime;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set in onPrepared and onResume, cleared in surfaceCreated and onPause. The play button
	 * toggles the player without touching it, so handleProgress also asks the player whether it
	 * plays.
	 */
	private boolean isPlaying=false;
	private boolean pausedInPause=false;//onPause暂停了视频，onResume才继续
	
	/**
	 * One timer thread per start of the screen; cancelled in onStop and onDestroy and replaced in
	 * onRestart.
	 */
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts a message and the handler looks at the
			// player and updates the views on the main thread, where onStop releases the player.
			handleProgress.sendEmptyMessage(1);
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A timer tick (1) is skipped unless the video plays and the user isn't dragging the
			// seek bar.
			if(mediaPlayer == null || (msg.what == 1 && !(isPlaying && mediaPlayer.isPlaying() && skbProgress.isPressed() == false)))
				return;
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			// Example: position 65000 ms and duration 125000 ms give "01:05/02:05".
			totaltime.setText(String.format("%s/%s",getMusicTime(position),getMusicTime(duration)));
			if (duration > 0) {
				// Maps milliseconds onto the seek bar range: with max 100, position 30000 and
				// duration 120000, the progress is 100 * 30000 / 120000 = 25.
				long pos = skbProgress.getMax() * position / duration;
				skbProgress.setProgress((int) pos);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler playHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(mobileInfo == null)
			{
				ToastUtil.show(MobileInfoVideoActivity.this, "无效的业务！");
			}else{		    	
				// A null or blank video address is reported by a toast; otherwise playUrl hands
				// the trimmed address to the player.
				String video = mobileInfo.getVideo();
				if(video==null)video="";
				video=video.trim();
				if(video.equals("")){
					ToastUtil.show(MobileInfoVideoActivity.this, "播放地址错误！");
				}else{
					playUrl(video);
				}
			}
		}};
		
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity__mobileinfovideo);
        
        // Portrait height of the video container in pixels, used until a switch to landscape saves
        // the real height.
        videoview_height = 350;
        
        id 		= 0;
        mobileInfo	= null;
    	appSetup = PingPangAssistantApplication.getAppSetup();
    	userInfo = PingPangAssistantApplication.getUserInfo();
       // Without the application's settings and user, nothing else in onCreate runs.
       if(appSetup == null || userInfo == null)
       {
       	this.fireSelfManageNotify(101, 0, 0, "");
       }else{
       Intent intent = getIntent();
       if(intent!=null){
       	if(intent.hasExtra(STRING_INTENT_ID))
       		id = intent.getLongExtra(STRING_INTENT_ID, 0);
       	if(intent.hasExtra(STRING_INTENT_FROMPUSH))
       		this.fromPush = intent.getBooleanExtra(STRING_INTENT_FROMPUSH, false);
       	if(intent.hasExtra(STRING_INTENT_PUSHNOTIFYID))
       		this.pushNotifyId = intent.getIntExtra(STRING_INTENT_PUSHNOTIFYID, 0);
       	
       	// Ignores a notification id that comes without the push flag.
       	if(!fromPush)
       		pushNotifyId = 0;
       }

       
  	if(id <= 0)
  	{
  		finish();
  	}else{

  		// Each step must succeed or the screen closes. initializeView must come before
  		// initializePopup, which takes the share button that initializeView found.
  		if(!this.initializeSelfManageCommonButton())
  		{
  			finish();
  		}else{
  			textTitle = (TextView)findViewById(R.id.mobileinfovideo__title);
  			if(textTitle == null)
  			{
  				finish();
  			}else{
  				if(!initializeView())
  				{
				         finish();
				}else{
				         
				         initializeShare();
				         
				         if(!this.initializePopup(buttonShareCollect))
				         {
				         	finish();
				         }else{
				         	// Clears the notification that opened this screen.
				         	if(this.fromPush)
				         		removeNotification();
				          }
  				
  			}
  			}
  			
       }
  	}
       }
	}
	
	public void onButtonClicked_SelfManageCommonButtonBack()
	{
		// Back does nothing while isInSelfManageRefreshWaiting returns true.
		if(this.isInSelfManageRefreshWaiting())return;
		super.onButtonClicked_SelfManageCommonButtonBack();
	}
	
    /**
     * A user change fetches the item again and then passes the message on; a logout closes the
     * screen and is treated as handled without passing it on.
     */
    public boolean onSelfManageNotify(int notifyMessage,int firstParam,int secondParam,String message)
    {
    	boolean ret = false;
    	switch(notifyMessage)
    	{
    	case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:
    		refreshView();
    		ret = super.onSelfManageNotify(notifyMessage, firstParam, secondParam, message);
    		break;
    	case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT:
    		finish();
    		ret = true;
    		break;
		default:
			ret = super.onSelfManageNotify(notifyMessage, firstParam, secondParam, message);
			break;
    	}
		
		return ret;
	}
    
	public void onButtonClicked_SelfManageCommonButtonRefresh()
	{
		// Fetches again; a successful fetch also restarts the video, since playUrl resets the
		// player.
		refreshView();
	}
	
	private boolean initializeView()
	{boolean ret = false;
	// Returns true only once the web view is found and the video controls are wired; a missing
	// title, counter, source or share view leaves ret false.
	layoutTempTop1=(FrameLayout)findViewById(R.id.mobileinfovideo__temptop1);
	if(layoutTempTop1==null){
		return ret;
	}
	layoutTempTop2=(LinearLayout)findViewById(R.id.mobileinfovideo__temptop2);
	if(layoutTempTop2==null){
		return ret;
	}
	buttonShareCollect = (Button)findViewById(R.id.mobileinfovideo__button_sharecollect);
	if(buttonShareCollect == null)
	{
	         ret = false;
	}else{
	       buttonShareCollect.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v){
			       onButtonClicked_ShareCollect();
		}});
		
	      textMobileTitle = (TextView)findViewById(R.id.mobileinfovideo__text_title);
	      if(textMobileTitle == null)
	      {
	             ret = false;
	      }else{

		 textMobileSee = (TextView)findViewById(R.id.mobileinfovideo__text_see);
		 if(textMobileSee == null)
		 {
		      ret = false;
		 }else{
			 textMobileSourceTime = (TextView)findViewById(R.id.mobileinfovideo__text_sourcetime);
			 if(textMobileSourceTime == null)
			 {
				 ret = false;
			 }else{
				 webview = (WebView)findViewById(R.id.mobileinfovideo__webview);
				 if(webview == null)
				 {
				      ret = false;
				 }else{
					 webview.getSettings().setDefaultTextEncodingName("utf-8"); 
					 webview.getSettings().setJavaScriptEnabled(true); // 设置可以解析javascript  
					 // With a WebViewClient set, links in the content open inside this WebView
					 // instead of being handed to another app.
					 webview.setWebViewClient(new WebViewClient()); 
					 
					 ad_view=(View)findViewById(R.id.ad_view);
					 videoview=(View)findViewById(R.id.videoview);
					 progressview=(View)findViewById(R.id.progressview);
					 btn_play=(Button)findViewById(R.id.btn_play);
					 btn_full=(Button)findViewById(R.id.btn_full);
					 skbProgress = (SeekBar) findViewById(R.id.skbProgress);
					 skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
					 totaltime=(TextView)findViewById(R.id.totaltime);
					 btn_play.setOnClickListener(clickListener);
					 btn_full.setOnClickListener(clickListener);
					 surfaceView = (SurfaceView) this.findViewById(R.id.SurfaceView01);
					 surfaceHolder = surfaceView.getHolder();
					 // surfaceCreated, called back once the surface exists, creates the player and
					 // starts the fetch.
					 surfaceHolder.addCallback(this);

					 progressview.setVisibility(View.VISIBLE);
					 // Ticks once per second, starting at once; the handler skips the ticks until
					 // isPlaying is set in onPrepared or onResume.
					 mTimer.schedule(mTimerTask, 0, 1000);
					 
				      ret = true;
				 }
			 }
		 }
	        }
	}
		return ret;
	}
	
	private void refreshView()
	{
		// Cleared before the request so a failed fetch leaves no stale item behind.
		mobileInfo = null;
		if(this.id > 0)
	    {
			new ActivityAsyncTask(){

				@Override
				protected Object onPrepareTask() {
					// The request built here reaches doTaskBackground as taskAction.
					NetRequest_GetMobileInfo netRequest_GetMobileInfo = new NetRequest_GetMobileInfo();
				   	netRequest_GetMobileInfo.setId(id);
				   	return netRequest_GetMobileInfo;
				}

				@Override
				protected Object doTaskBackground(Object taskAction,Integer... params) {
					NetResponse_GetMobileInfo response_GetMobileInfo = null;
					if(taskAction == null)
					{
						
					}else{
						INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetMobileInfo)taskAction);
						if(netResponse == null)
						{
							
						}else{
							// A response with another command code, no response, or a code other
							// than success all yield null, and then the views and mobileInfo stay
							// as they are.
							if(netResponse.getCmdCode() != ((NetRequest_GetMobileInfo)taskAction).getCmdCode())
							{
								
							}else{
					        	response_GetMobileInfo = (NetResponse_GetMobileInfo)netResponse;
					        	if(response_GetMobileInfo.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS)
					        	{
					        		response_GetMobileInfo = null;
					        	}
					        }					
				          }
					}
					
				    return response_GetMobileInfo;
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					if(result == null)
					{
					}else{
						mobileInfo = null;
						mobileInfo = ((NetResponse_GetMobileInfo)result).getMobileInfo();
						if(mobileInfo != null){
							textMobileTitle.setText(mobileInfo.getTitle());
							textMobileSee.setText("阅读:"+DataTypeHelper.intToString(mobileInfo.getSee()));
							textMobileSourceTime.setText(mobileInfo.getSource()+" "+mobileInfo.getTime());
							
							// Wraps the item's HTML body in a minimal page that declares utf-8,
							// matching the encoding passed to loadDataWithBaseURL.
							String tempString = "<html>\r\n"+
						               "<head>\r\n"+
						               "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title></title>\r\n"+
						               "</head>\r\n"+
						               "<body>\r\n"+
						               mobileInfo.getContent()+"\r\n"+
						               "</body>\r\n"+
						               "</html>";
							webview.loadDataWithBaseURL(null, tempString, "text/html", "utf-8", null);
							// Playback is requested only after a successful fetch that returns an
							// item.
							playHandler.sendEmptyMessageDelayed(0, 500);
						}
					}
			    }}.execute(0);
        }
	}
	
	protected void doOnClicked_Collect()
	{
		// A user who is not logged in is sent to the login screen with the collect action and this
		// item's id, and no request is sent.
		if(!userInfo.isLogin())
		{
			Intent intent = new Intent(this, LoginActivity.class);  
		    
			intent.putExtra("Action", StaticDataDefines.LOGIN_ACTION_COLLECTNEWS);
			intent.putExtra("ActionId", id);
			startActivity(intent);
		}else
		{
			new ActivityAsyncTask(){

				@Override
				protected Object onPrepareTask() {
					NetRequest_CollectNews netRequest_CollectNews = new NetRequest_CollectNews();
					netRequest_CollectNews.setNumber(userInfo.getUserName());
					netRequest_CollectNews.setId(id);
				   	return netRequest_CollectNews;
				}

				@Override
				protected Object doTaskBackground(Object taskAction,Integer... params) {
					// Ends as null when there is no request, as an error text, or as the response
					// on success.
					Object ret = null;
					if(taskAction == null)
					{
						
					}else{
						INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_CollectNews)taskAction);
						if(netResponse == null)
						{
							ret = "收藏失败！网络通讯失败！";
						}else{
							if(netResponse.getCmdCode() != ((NetRequest_CollectNews)taskAction).getCmdCode())
							{
								ret = "收藏失败！网络通讯失败！";
							}else{
								ret = (NetResponse_CollectNews)netResponse;
					        	if(((NetResponse_CollectNews)ret).getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS)
					        	{
					        		ret = "收藏失败！错误原因："+((NetResponse_CollectNews)ret).getErrorInfo();
					        	}
					        }					
				          }
					}
					
				    return ret;
				}

				@Override
				protected void onTaskObjectResult(Object result) {
					if(result == null)
					{
					}else{
						Toast.makeText(MobileInfoVideoActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
					}
			    }}.execute(0);
		}
	}
	
	

    protected void doOnClicked_Share_WeChat()
    {
    	if(this.id > 0 && this.mobileInfo != null)
		{
			// The share link is built from the mobile news type and the id. The three share
			// methods build the same link and differ only in the share call, and each needs a
			// loaded item for its title.
			String htmlContent = "http://203.0.113.41:6008"
					+"/New_C.aspx"
					+"?type="+DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_MOBILE)
					+"&id="+DataTypeHelper.longToString(id);
			this.shareWeChat(mobileInfo.getTitle(), htmlContent);
		}
    }
    
    protected void doOnClicked_Share_WeChatFriends()
    {
    	if(this.id > 0 && this.mobileInfo != null)
		{
    		String htmlContent = "http://203.0.113.41:6008"
					+"/New_C.aspx"
					+"?type="+DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_MOBILE)
					+"&id="+DataTypeHelper.longToString(id);
			this.shareWeChatFriends(mobileInfo.getTitle(), htmlContent);
		}
    }
    
    protected void doOnClicked_Share_SinaWeibo()
    {
    	if(this.id > 0 && this.mobileInfo != null)
		{
    		String htmlContent = "http://203.0.113.41:6008"
					+"/New_C.aspx"
					+"?type="+DataTypeHelper.intToString(StaticDataDefines.NEWS_TYPE_MOBILE)
					+"&id="+DataTypeHelper.longToString(id);
			this.shareSinaWeibo(mobileInfo.getTitle(), htmlContent);
		}
    }
	
	//当Surface尺寸等格式改变时，触发此方法
	  @Override
	  public void surfaceChanged(SurfaceHolder holder, int format, int width,
	        int height) {
	    System.out.println("surfaceChanged, format:"+format+",W:"+width+",H:"+height);
	    // Keeps the holder that the surface reports as current.
	    this.surfaceHolder = holder;
	  }

	  @Override
	  public void surfaceCreated(SurfaceHolder holder) {
		  // Each new surface gets a new player, so the one released in onStop is never reused.
		  // Listeners are set before refreshView, which leads to playUrl and onPrepared.
		  isPlaying = false;
		    mediaPlayer = new MediaPlayer();
		    mediaPlayer.setDisplay(surfaceHolder);
		    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		    mediaPlayer.setOnBufferingUpdateListener(this);
		    mediaPlayer.setOnPreparedListener(this);
		    mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnCompletionListener(this);
			// The video starts over when it reaches its end.
			mediaPlayer.setLooping(true);// 设置是否循环播放
			
			// Loading starts here rather than in onCreate, so the player exists when playHandler
			// asks for the video; on return to the screen the item is fetched again and plays from
			// the start.
			refreshView();
	  }

	  @Override
	  public void surfaceDestroyed(SurfaceHolder holder) {
	    
	  }

	  
	  @Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Saves the portrait height before stretching, hides the text parts and the web view,
			// and lets the video fill the screen.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 切屏到横屏
				videoview_height=videoview.getHeight();
				layoutTempTop1.setVisibility(View.GONE);
				layoutTempTop2.setVisibility(View.GONE);
				webview.setVisibility(View.GONE);
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				videoview.setLayoutParams(linearParams);
				videoview.invalidate();
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 切屏到竖屏
				layoutTempTop1.setVisibility(View.VISIBLE);
				layoutTempTop2.setVisibility(View.VISIBLE);
				webview.setVisibility(View.VISIBLE);
				// Restores the height saved before the switch to landscape, or 350 if there was
				// none.
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, videoview_height);
				videoview.setLayoutParams(linearParams);
				videoview.invalidate();
			}
		}
	  
	  @Override
		public void onPause() {
			super.onPause();
			// Clearing isPlaying also stops the progress updates of the timer.
			if ( mediaPlayer != null && isPlaying &&mediaPlayer.isPlaying()) {
				isPlaying = false;
				pausedInPause = true;
				mediaPlayer.pause();
			}
			// Analytics page end and pause calls, paired with the start and resume calls in
			// onResume.
			MobclickAgent.onPageEnd("MobileInfoVideoActivity");
			MobclickAgent.onPause(this);
		}
	
		@Override
		public void onResume() {
			super.onResume();
			// Resumes only the video that onPause paused, not one the user paused or one still
			// loading.
			if (mediaPlayer != null && pausedInPause && !mediaPlayer.isPlaying()) {
				isPlaying = true;
				mediaPlayer.start();
			}
			pausedInPause = false;
			MobclickAgent.onPageStart("MobileInfoVideoActivity");
			MobclickAgent.onResume(this);
		}
	
		@Override
		protected void onStop() {
			super.onStop();
			if (mediaPlayer != null) {
				// Set to null after release so that handleProgress, playUrl and the button handler
				// skip the player until surfaceCreated makes a new one.
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// Cancelling the timer stops the ticks; onRestart creates a new one.
			if(mTimer!=null)mTimer.cancel();
			if(mTimerTask!=null)mTimerTask.cancel();
		}

		@Override
		protected void onRestart() {
			super.onRestart();
			// The cancelled timer can't run again: a new one follows the player of the new surface.
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					handleProgress.sendEmptyMessage(1);
				}
			};
			mTimer.schedule(mTimerTask, 0, 1000);
		}

		public void onDestroy() {
			super.onDestroy();
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				// The surface references are dropped only when a player was still held.
				surfaceView = null;
				surfaceHolder = null;
			}
			if(mTimer!=null)mTimer.cancel();
			if(mTimerTask!=null)mTimerTask.cancel();
		}
	
		
		private String getMusicTime(int time) {
			// Drops the milliseconds: 125999 ms gives 125 s, 2 minutes and 5 seconds, so "02:05".
			// Minutes are not capped at 59, so 3725000 ms gives "62:05".
			int totalSeconds = time / 1000;
			int minutes = totalSeconds / 60;
			int seconds = totalSeconds % 60;
			String strTime = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
			return strTime;
		}
	
		@Override
		public void onPrepared(MediaPlayer player) {
			videoWidth = player.getVideoWidth();
			videoHeight = player.getVideoHeight();

			// Only a video with a known size hides the loading views and starts; otherwise the
			// indicators stay and a toast reports the problem.
			if (videoHeight != 0 && videoWidth != 0) {
				isPlaying = true;
				progressview.setVisibility(View.GONE);
				ad_view.setVisibility(View.GONE);
				player.start();
			}else{
				ToastUtil.show(MobileInfoVideoActivity.this, "视频播放异常！");
			}
		}
	
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Shows the play icon again and sends message 0 for one last update of the time and
			// seek bar.
			btn_play.setBackgroundResource(R.drawable.play);
			handleProgress.sendEmptyMessage(0);
		}
	
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// The buffered percent, 0 to 100, is set as secondary progress without scaling.
			skbProgress.setSecondaryProgress(percent);
		}
		/**
		 * [播放指定地址的视频]
		 */
		public void playUrl(String videoUrl) {
			// Failures are only reported by a toast; the player is left reset and nothing is
			// retried. onStop has released the player when the screen was left before the play
			// message.
			if (mediaPlayer == null)
				return;
			try {
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(videoUrl);
				// prepareAsync() returns at once, and onPrepared starts the video when it is ready.
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				ToastUtil.show(MobileInfoVideoActivity.this, "视频异常，播放错误！");
				e.printStackTrace();
			} catch (IllegalStateException e) {
				ToastUtil.show(MobileInfoVideoActivity.this, "视频异常，播放错误！");
				e.printStackTrace();
			} catch (IOException e) {
				ToastUtil.show(MobileInfoVideoActivity.this, "视频异常，播放错误！");
				e.printStackTrace();
			}
		}
	
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The play button follows the player's own state, not isPlaying: a playing video
				// pauses and shows the play icon, otherwise it starts and shows the other icon.
				switch (v.getId()) {
				case R.id.btn_play:
					if(mediaPlayer!=null){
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
					// Toggles between landscape and portrait; onConfigurationChanged then changes
					// the layout for the new orientation.
					if(MobileInfoVideoActivity.this.getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
						MobileInfoVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					else
						MobileInfoVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				default:
					break;
				}
			}
		};
		
		class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
			/**
			 * Seek target in milliseconds, kept until the user lets go of the bar.
			 */
			int progress;
	
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Example: progress 25 with max 100 and a 120000 ms duration gives 30000 ms.
				// fromUser is not checked, so timer updates also change the target.
				this.progress = progress * mediaPlayer.getDuration()
						/ seekBar.getMax();
			}
	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks once, when the drag ends, not on every step of the drag.
				mediaPlayer.seekTo(progress);
			}
		}
	
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch(what){
			// While the player buffers, the loading views cover the video; they are hidden again
			// when buffering ends.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				progressview.setVisibility(View.VISIBLE);
				ad_view.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				progressview.setVisibility(View.GONE);
				ad_view.setVisibility(View.GONE);
				break;
			}
			// Returning false leaves the info unhandled.
			return false;
		}
	
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			ToastUtil.show(MobileInfoVideoActivity.this, "视频异常，播放错误！");
			// Returning false tells the player the error was not handled, so it also calls
			// onCompletion, which resets the play icon.
			return false;
		}

	  private void removeNotification()
	    {
	    	// Cancels only when the screen came from a push with a positive notification id.
	    	if(fromPush && pushNotifyId > 0)
	    	{
	    		NotificationManager notifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	    		if(notifyManager != null)
	    		{
	    			notifyManager.cancel(pushNotifyId);//清除通知栏的相对信息
	    		}
	    	}
	  }
  
}
