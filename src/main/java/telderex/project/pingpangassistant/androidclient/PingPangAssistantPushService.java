/*
 * Background service that polls the server for pushed news and posts one system notification for
 * each item newer than a locally stored timestamp. onStartCommand replaces any running Timer,
 * whose task runs ten seconds later and then every minute on the timer's own thread, and calls
 * getNewsPushInfos only when the app setup exists and has news push enabled. getNewsPushInfos
 * reads the stored time through getNewsLocalLastTime, sends the request through ClientSocket,
 * advances the saved time with saveNewsLocalLastTime and calls sendNewsNotification per new item.
 * The timestamp lives in newspush.ini on mounted external storage, otherwise in the app's private
 * ppa_dir directory.
 */
package telderex.project.pingpangassistant.androidclient;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import telderex.datatypehelper.DataTypeHelper;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoActivity;
import telderex.project.pingpangassistant.androidclient.dailymodule.DailyInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoActivity;
import telderex.project.pingpangassistant.androidclient.mobilemodule.MobileInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoActivity;
import telderex.project.pingpangassistant.androidclient.newsmodule.CommonNewsInfoVideoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoActivity;
import telderex.project.pingpangassistant.androidclient.servicemodule.ServiceInfoVideoActivity;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.NewsPushInfo;
import telderex.project.pingpangassistant.datadefines.StaticDataDefines;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetNewsPush;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetNewsPush;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PingPangAssistantPushService extends Service{
	/**
	 * Offset for notification ids: notifyId is this plus (int)newsId, so news 42 gets 0x1000002A;
	 * the same id is the PendingIntent request code.
	 */
	private final static int BASENEWSPUSHNOTIFYID = 0x10000000;
	private NotificationManager manager = null;
	/**
	 * Shared by onStartCommand, which replaces it, and onDestroy, which cancels it; null until the
	 * first start command.
	 */
	private Timer timer = null;
    @Override  
    public IBinder onBind(Intent intent) {  
        return null;  
    }
    
    @Override  
    public void onCreate() {  
 
        super.onCreate();
        manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        timer = null;
    }
    
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {  

    	// Each start command drops the previous timer, so repeated starts keep one polling loop
    	// rather than stacking several.
    	if(timer != null){
    		timer.cancel();
			timer.purge();
			timer = null;
    		
    	}
		
		timer = new Timer();
    	// First run after 10000 ms, then every 60000 ms; network and file work happen on the Timer
    	// thread, not the main thread.
    	timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The setup is checked on every tick, so turning news push on or off takes effect
				// at the next poll without restarting the service.
				AndroidAppSetup appSetup = PingPangAssistantApplication.getAppSetup();
				if (appSetup != null) {
					if(appSetup.getNewsPush()){
						getNewsPushInfos();
					}
				}
			}
		}, 10000, 60000);
    	return super.onStartCommand(intent, flags, startId);  
    } 
    
    @Override  
    public void onDestroy() {  
        super.onDestroy();
        removeNotification();
    	// Stops further polling ticks of the timer.
    	timer.cancel();
    }
    
    private void getNewsPushInfos(){
    	String lastTime = getNewsLocalLastTime();
    	// Content of the file that does not parse as a date is replaced by an empty string, so the
    	// request carries either a parseable time or "".
    	if(DataTypeHelper.stringToDatetime(lastTime) == null){
    		lastTime = "";
    	}
    	
    	NetRequest_GetNewsPush netRequest_GetNewsPush = new NetRequest_GetNewsPush();
    	netRequest_GetNewsPush.setTime(lastTime);
    	INetResponse inetresponse = ClientSocket.sendNetRequest(netRequest_GetNewsPush);
    	if(inetresponse != null){
    		// The command code is compared before the cast, so a response of another kind is
    		// ignored instead of cast.
    		if(inetresponse.getCmdCode() == netRequest_GetNewsPush.getCmdCode()){
    			NetResponse_GetNewsPush netresponse_GetNewsPush = (NetResponse_GetNewsPush)inetresponse;
    			if(netresponse_GetNewsPush.getResponseCode() == INetResponse.NET_RESPONSECODE_SUCCESS){
    				NewsPushInfo[] newsPushInfoArray = netresponse_GetNewsPush.getNewsPushInfoArray();
    				if(newsPushInfoArray != null && newsPushInfoArray.length > 0){
    					// lastTimeOriginal is the fixed threshold for the whole batch, while
    					// lastTimeNew tracks the newest time saved so far; with a stored 10:00 and
    					// items at 10:05 then 10:02, both are notified and the saved time ends at
    					// 10:05.
    					Date lastTimeOriginal = DataTypeHelper.stringToDatetime(getNewsLocalLastTime());
    					Date lastTimeNew = DataTypeHelper.stringToDatetime(getNewsLocalLastTime());
    					for (int i = 0; i < newsPushInfoArray.length; i++) {
    						if(newsPushInfoArray[i] != null){
    							long newsId = newsPushInfoArray[i].getId();
    							int type = newsPushInfoArray[i].getType();
    							boolean hasVideo = newsPushInfoArray[i].isHasVideo();
    							// The cast keeps the low 32 bits of the id, and the sum wraps in
    							// int arithmetic for large ids.
    							int notifyId = BASENEWSPUSHNOTIFYID + (int)newsId;
    							String title = newsPushInfoArray[i].getTitle();
    							String timeString = newsPushInfoArray[i].getAddDate();
    							
    							// Items with an empty title or empty date are skipped, as are
    							// those with an id of zero or less below.
    							if(!title.equals("") && !timeString.equals("")){
    								if(newsId > 0){
    									Date addDate = DataTypeHelper.stringToDatetime(timeString);
            							if(addDate != null){
            								// The test is strictly after, so the item whose time
            								// was saved is not notified again on the next poll;
            								// with no stored time every valid item passes.
            								if((lastTimeOriginal == null) 
            										|| (addDate.after(lastTimeOriginal))){
            									// The file is rewritten each time a newer maximum
            									// appears, so the saved time is the latest date seen
            									// even if a later step fails.
            									if(lastTimeNew == null){
            										lastTimeNew = addDate;
            										saveNewsLocalLastTime(DataTypeHelper.datetimeToString(lastTimeNew));
            									}else if(lastTimeNew.before(addDate)){
            										lastTimeNew = addDate;
            										saveNewsLocalLastTime(DataTypeHelper.datetimeToString(lastTimeNew));
            									}
            									// Every item past the threshold is notified, not
            									// only the newest one.
            									sendNewsNotification(notifyId, title, hasVideo, newsId, type);
            								}
            							}
    								}
    							}
    							
    						}
						}
            		}
    			}  
    		}
        }  		
    }
    
    private void sendNewsNotification(int notifyId, String title, boolean hasVideo, long newsId, int newsType){
		// DEFAULT_ALL asks for the default sound, vibration and lights together.
		Notification notification = new Notification();
		notification.icon = R.drawable.notification;
		// The same fixed text serves as ticker and as content title below.
		notification.tickerText = "\u8d5b\u4e8b\u52a9\u7406";
		notification.when = System.currentTimeMillis();
	    notification.defaults = Notification.DEFAULT_ALL;
	    
		Intent appIntent = null;
		// The target activity depends on the video flag and the news type, and any other type
		// falls to the common news activities; every branch adds the same frompush, pushnotifyid
		// and id extras.
		if(hasVideo){
			switch(newsType){
			case StaticDataDefines.NEWS_TYPE_DAILY:
				appIntent = new Intent(this, DailyInfoVideoActivity.class); 
				appIntent.putExtra("frompush", true);
				appIntent.putExtra("pushnotifyid", notifyId);
				appIntent.putExtra("id", newsId);
				break;
			case StaticDataDefines.NEWS_TYPE_MOBILE:
				appIntent = new Intent(this, MobileInfoVideoActivity.class); 
				appIntent.putExtra("frompush", true);
				appIntent.putExtra("pushnotifyid", notifyId);
				appIntent.putExtra("id", newsId);
				break;
			case StaticDataDefines.NEWS_TYPE_SERVICE:
				appIntent = new Intent(this, ServiceInfoVideoActivity.class); 
				appIntent.putExtra("frompush", true);
				appIntent.putExtra("pushnotifyid", notifyId);
				appIntent.putExtra("id", newsId);
				break;
			default:
				appIntent = new Intent(this, CommonNewsInfoVideoActivity.class); 
				appIntent.putExtra("frompush", true);
				appIntent.putExtra("pushnotifyid", notifyId);
				appIntent.putExtra("id", newsId);
				break;
			}
		}else{
			switch(newsType){
			case StaticDataDefines.NEWS_TYPE_DAILY:
				appIntent = new Intent(this, DailyInfoActivity.class); 
				appIntent.putExtra("frompush", true);
				appIntent.putExtra("pushnotifyid", notifyId);
				appIntent.putExtra("id", newsId);
				break;
			case StaticDataDefines.NEWS_TYPE_MOBILE:
				appIntent = new Intent(this, MobileInfoActivity.class); 
				appIntent.putExtra("frompush", true);
				appIntent.putExtra("pushnotifyid", notifyId);
				appIntent.putExtra("id", newsId);
				break;
			case StaticDataDefines.NEWS_TYPE_SERVICE:
				appIntent = new Intent(this, ServiceInfoActivity.class); 
				appIntent.putExtra("frompush", true);
				appIntent.putExtra("pushnotifyid", notifyId);
				appIntent.putExtra("id", newsId);
				break;
			default:
				appIntent = new Intent(this, CommonNewsInfoActivity.class); 
				appIntent.putExtra("frompush", true);
				appIntent.putExtra("pushnotifyid", notifyId);
				appIntent.putExtra("id", newsId);
				break;
			}
		}
		// A distinct request code per news item keeps pending intents for different items apart,
		// and FLAG_CANCEL_CURRENT replaces an existing one for the same item so its extras are
		// current.
		PendingIntent contentIntent = PendingIntent.getActivity(this, notifyId, appIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(this, "\u8d5b\u4e8b\u52a9\u7406", title, contentIntent);  
        
        // Posting with the same id replaces an earlier notification for the same news item.
        manager.notify(notifyId, notification);		
    }
    
    private void removeNotification(){
    }
    
    /**
     * Returns the stored text, or "" when the file or directory is missing, reading fails, the
     * file is empty, or a single read returns 2048 or more chars.
     */
    private String getNewsLocalLastTime(){
    	//外部存储器可用时读取其中的文件，否则读取应用目录中的文件
    	String totalString = "";
    	
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			String fileString = Environment.getExternalStorageDirectory().toString() 
					+ File.separator + "PingPangAssistant" 
					+ File.separator + "newspush.ini";
			File file = new File(fileString);
			if(!file.exists()){
				return totalString;
			}
			
			FileReader in = null;
			try {
				in = new FileReader(file);
				int charnum = 2048;
				char[] byt = new char[charnum];
				int len = in.read(byt);
				// A read that fills the whole buffer is treated as invalid, so only content
				// shorter than 2048 chars is kept.
				if (len > 0 && len < charnum) {
					totalString = new String(byt, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				if(in != null){
					try {
						in.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				totalString = "";
			}
		}else{	
			// Without mounted external storage, the private ppa_dir directory from getDir is used
			// instead.
			File dirFile = getDir("ppa_dir", MODE_PRIVATE);
			if (dirFile == null) {
				return totalString;
			}

			String fileString = dirFile.getAbsolutePath() + File.separator
					+ "newspush.ini";
			File file = new File(fileString);
			if(!file.exists()){
				return totalString;
			}
			
			FileReader in = null;
			try {
				in = new FileReader(file);
				int charnum = 2048;
				char[] byt = new char[charnum];
				int len = in.read(byt);
				if (len > 0 && len < charnum) {
					totalString = new String(byt, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				if(in != null){
					try {
						in.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				totalString = "";
			}
		}
		return totalString;
    }
    
    /**
     * Overwrites the whole file with the given text, since FileWriter is opened without append;
     * failures are printed and otherwise ignored.
     */
    private void saveNewsLocalLastTime(String newLastTime){
    	//外部存储器可用时写入其中的文件，否则写入应用目录中的文件

		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			String fileString = Environment.getExternalStorageDirectory().toString() 
					+ File.separator + "PingPangAssistant" 
					+ File.separator + "newspush.ini";
			File file = new File(fileString);
			// mkdir creates only the PingPangAssistant folder itself, not missing parents above
			// it.
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdir();
			}
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			FileWriter out = null;
			try {
				out = new FileWriter(file);
				out.write(newLastTime);
				// close is called again in finally; closing an already closed Writer has no
				// effect, so the second call only matters when write fails.
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(out != null){
					try {
						out.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}else{	
			File dirFile = getDir("ppa_dir", MODE_PRIVATE);
			if (dirFile == null) {
				return;
			}

			// Same file name as on external storage, so reads and writes go to whichever location
			// storage state selects at that moment.
			String fileString = dirFile.getAbsolutePath() + File.separator + "newspush.ini";
			File file = new File(fileString);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			
			FileWriter out = null;
			try {
				out = new FileWriter(file);
				out.write(newLastTime);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(out != null){
					try {
						out.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
    }
}
