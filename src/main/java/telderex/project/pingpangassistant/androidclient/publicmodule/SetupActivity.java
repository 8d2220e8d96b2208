/*
 * Runs the settings screen: it reads the shared app configuration and user info, wires the
 * news-push toggle, cache, update-check and about rows, and shows the installed version. onCreate
 * must obtain both shared objects and bind every control before refreshView runs, because
 * refreshView and the click handlers use those fields without null checks. An update check sends a
 * version request off the UI thread and stores the returned version, URL and remark in fields. If
 * that version differs from the installed one, a prompt appears; accepting it picks a download
 * path and passes it, with the URL, to UpdateActivity.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import telderex.datatypehelper.DataTypeHelper;
import telderex.httpimagehelper.HttpImageHelper;
import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantNotify;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.clientsocket.ClientSocket;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.project.pingpangassistant.netinteraction.INetResponse;
import telderex.project.pingpangassistant.netinteraction.NetRequest_GetVersions;
import telderex.project.pingpangassistant.netinteraction.NetResponse_GetVersions;
import telderex.selfmanageactivity.SelfManageActivity;

import java.io.File;

///////////////////////////////////////////////////////////////////////////////////
////系统设置界面
///////////////////////////////////////////////////////////////////////////////////
public class SetupActivity extends SelfManageActivity 
{
	//应用程序配置对象
	private AndroidAppSetup appSetup = null;
	//当前用户信息对象
	private UserInfo userInfo = null;
	
	//----------------------------------------------------------------------
	//界面控件...
	
	private ImageView imageviewNewsPushOn = null;
	/**
	 * Only one of the two push images is visible at a time, and each one's click handler switches
	 * push to the opposite state.
	 */
	private ImageView imageviewNewsPushOff = null;
	
	private TableRow tablerowClearCache = null;
	private TextView  textCacheSize = null;
	private TableRow  tablerowCheckUpdate = null;
	private TableRow  tablerowAboutUs = null;
	private TextView textVersion = null;
	
	//----------------------------------------------------------------------
	//其它变量...
	
	private String versionNew = "";
	/**
	 * Written by the last successful version check and read later by the update dialog's buttons.
	 * They are emptied on creation and before each check, so values from an earlier check never
	 * reach a new dialog.
	 */
	private String versionUrl = "";
	private String versionRemark = "";

	//----------------------------------------------------------------------
	///////////////////////////////////////////////////////////////////////////////////
	////onCreate
	///////////////////////////////////////////////////////////////////////////////////
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity__setup);
        
        versionNew = "";
		versionUrl = "";
		versionRemark = "";
        
        appSetup = PingPangAssistantApplication.getAppSetup();
        userInfo = PingPangAssistantApplication.getUserInfo();
        // Every later step dereferences both objects, so if either is missing the screen only
        // reports through the self-manage notify path and builds nothing.
        if(appSetup == null || userInfo == null)
        {
        	//参数错误
        	fireSelfManageNotify(101, 0, 0, ""); 	
        	return;
        }
        
        // If either binding step fails the screen closes, so refreshView never touches an unbound
        // control.
        if(!initializeSelfManageCommonButton())
        {
        	finish();
        	return;
        }
        
        if(!initializeView())
        {
        	finish();
        	return;
        }
        
        refreshView();
    }
	
	///////////////////////////////////////////////////////////////////////////////////
	////处理通知消息
	///////////////////////////////////////////////////////////////////////////////////
	@Override
    public boolean onSelfManageNotify(int notifyMessage,int param1,int param2,String paramString)
    {
    	// A user change refreshes the screen and still falls through to the base handling. A
    	// logout closes the screen and returns true without calling the base class.
    	switch(notifyMessage)
    	{
    	case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_CHANGE:    //----------------
    		//刷新界面后继续默认处理
    		refreshView();
    		break;
    	case PingPangAssistantNotify.NOTIFY_MESSAGE_USER_LOGOUT: //-----------------
    		//关闭界面
    		finish();
    		return true;
    	}
    	
        return super.onSelfManageNotify(notifyMessage, param1, param2, paramString);
    }
	
	///////////////////////////////////////////////////////////////////////////////////
	////初始化界面...
	///////////////////////////////////////////////////////////////////////////////////
	private boolean initializeView()
	{
		// Stops at the first missing control and returns false, leaving the later fields null;
		// onCreate then finishes the activity.
		imageviewNewsPushOn = (ImageView)findViewById(R.id.setup__image_newspush_on);
		if(imageviewNewsPushOn == null)
			return false;
		// The "on" image is visible while push is enabled, so tapping it turns push off.
		imageviewNewsPushOn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {onClicked_NewsPush(false);}
        });
		
		imageviewNewsPushOff = (ImageView)findViewById(R.id.setup__image_newspush_off);
		if(imageviewNewsPushOff == null)
			return false;
		imageviewNewsPushOff.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {onClicked_NewsPush(true);}
        });
				
		tablerowClearCache = (TableRow)findViewById(R.id.setup__row_clearcache);
		if(tablerowClearCache == null)
			return false;
		tablerowClearCache.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {onClicked_ClearCache();}
        });
		textCacheSize = (TextView)findViewById(R.id.setup__text_cachesize);
		if(textCacheSize == null)
			return false;
		
		tablerowCheckUpdate = (TableRow)findViewById(R.id.setup__row_checkupdate);
		if(tablerowCheckUpdate == null)
			return false;
		tablerowCheckUpdate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {onClicked_CheckUpdate();}
        });
		
		tablerowAboutUs = (TableRow)findViewById(R.id.setup__row_aboutus);
		if(tablerowAboutUs == null)
			return false;
		tablerowAboutUs.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {onClicked_AboutUs();}
        });
		
		textVersion = (TextView)findViewById(R.id.setup__text_version);
		if(textVersion == null)
			return false;
		
		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	////刷新界面
	///////////////////////////////////////////////////////////////////////////////////
	private void refreshView()
	{
		//显示版本号
		String version = "V " + getVersionName();
		// getVersionName returns an empty string on any failure, which displays as just "V ".
		textVersion.setText(version);
		
		if(appSetup.getNewsPush())
		{
			imageviewNewsPushOn.setVisibility(View.VISIBLE);
			imageviewNewsPushOff.setVisibility(View.INVISIBLE);
		}
		else
		{
			imageviewNewsPushOff.setVisibility(View.VISIBLE);
			imageviewNewsPushOn.setVisibility(View.INVISIBLE);
		}
	
		refreshCacheSize();
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	////刷新缓存大小...
	///////////////////////////////////////////////////////////////////////////////////
	private void refreshCacheSize()
	{
		// Cleared first so the previous figure is not left showing while the size is recalculated.
		textCacheSize.setText("");
		
		// The value is treated as bytes and scaled by 1024 per unit; for example, 1536 gives
		// 1536/1024 = 1 < 1024, so the K branch shows 1.5 K.
		int totalSize = HttpImageHelper.getLocalCacheSize();
		String strSize;
		if(totalSize < 1024)
		{
			strSize = DataTypeHelper.intToString(totalSize);
			strSize += " B";
		}
		else if(totalSize/1024 < 1024)
		{
			strSize = DataTypeHelper.floatToString2(((float)totalSize) / 1024.0F);
			strSize += " K";
		}
		else if(totalSize/1024/1024 < 1024)
		{
			// Integer division by 1024 happens before the float step, dropping the sub-kilobyte
			// remainder; 3145728 becomes 3072 / 1024.0 = 3 M.
			strSize = DataTypeHelper.floatToString2(((float)(totalSize/1024)) / 1024.0F);
			strSize += " M";
		}
		else
		{
			// Because the size is an int, this branch covers only 1073741824 and above, which
			// gives 1048576 / 1024 / 1024 = 1 G.
			strSize = DataTypeHelper.floatToString2(((float)(totalSize/1024)) / 1024.0F / 1024.0F);
			strSize += " G";
		}
		 
		
		textCacheSize.setText(strSize);
	}

	///////////////////////////////////////////////////////////////////////////////////
	////清理缓存空间
	///////////////////////////////////////////////////////////////////////////////////
	private void onClicked_ClearCache()
	{
		// After clearing, the row is recalculated so it shows the new size.
		HttpImageHelper.ClearCache();
		
		Toast.makeText(this, "缓存已清理！", Toast.LENGTH_SHORT).show();
		refreshCacheSize();
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	////调整是否推送新闻
	///////////////////////////////////////////////////////////////////////////////////
	private void onClicked_NewsPush(boolean on)
	{
		// Saved at once so the choice survives restarts. The images are then set from the stored
		// value read back, not from the argument.
		appSetup.setNewsPush(on);
		appSetup.save(); //存盘
		
		if(appSetup.getNewsPush())
		{
			imageviewNewsPushOn.setVisibility(View.VISIBLE);
			imageviewNewsPushOff.setVisibility(View.INVISIBLE);
		}
		else
		{
			imageviewNewsPushOff.setVisibility(View.VISIBLE);
			imageviewNewsPushOn.setVisibility(View.INVISIBLE);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	////检测更新
	///////////////////////////////////////////////////////////////////////////////////
	private void onClicked_CheckUpdate()
	{
		versionNew = "";
		versionUrl = "";
		versionRemark = "";
		
		// The request object is built in the prepare step, sent on a background thread, and the
		// result is handled on the UI thread. The background step returns either an error message
		// string or the version response.
		new ActivityAsyncTask()
		{
			@Override
			protected Object onPrepareTask()
			{
				//异步任务: 准备任务
				return new NetRequest_GetVersions();
			}
			
			@Override
			protected Object doTaskBackground(Object taskAction, Integer... params) 
			{
				//后台异步任务: 开始执行
				//此处禁止操作界面上的任何对象!				
				if(taskAction == null) 
					return null;
    			
				// A blocking network call, which is why it runs here and not on the UI thread;
				// null means the exchange failed.
				INetResponse netResponse = ClientSocket.sendNetRequest((NetRequest_GetVersions)taskAction);
				if (netResponse == null)
    			{
    				//失败
    				return "获取最新版本失败！网络通讯失败！";
    			}
    		
    			// The command code must match the request before the reply is cast to the version
    			// response type.
    			if(netResponse.getCmdCode() != ((NetRequest_GetVersions)taskAction).getCmdCode())
    			{
    				//失败
    				return "获取最新版本失败！网络通讯失败！";
    			}
    			
    			NetResponse_GetVersions getVersionsNetResponse = (NetResponse_GetVersions)netResponse;
    			if(getVersionsNetResponse.getResponseCode() != INetResponse.NET_RESPONSECODE_SUCCESS)
    			{
    				//失败
    				return "获取最新版本失败！错误原因：" + getVersionsNetResponse.getErrorInfo();
    			}
				
				//成功
    			return getVersionsNetResponse;
			}
			
			@Override
			protected void onTaskObjectResult(Object result) 
			{
				//后台异步任务: 任务处理完毕后，会在UI线程调用该函数显示结果
				if (result == null) return;
				
				NetResponse_GetVersions netResponse = (NetResponse_GetVersions)result;
				
				versionNew = "";
				versionUrl = "";
				versionRemark = "";
				
				versionNew = netResponse.getVersion();
				versionUrl = netResponse.getUrl();
				versionRemark = netResponse.getRemark();

				// Null values become empty strings and the version and URL are trimmed; the remark
				// is only null-checked, so its spacing is kept for the dialog text.
				if(versionNew == null) versionNew = "";
				versionNew = versionNew.trim();
				if(versionUrl == null) versionUrl = "";
				versionUrl = versionUrl.trim();
				if(versionRemark == null) versionRemark = "";
				
				if(versionNew.equals(""))
				{
					Toast.makeText(SetupActivity.this, "新版本信息错误！", Toast.LENGTH_LONG).show(); 
					return;
				}
				
				String curVersion = getVersionName();
				
				// Plain string equality with the installed version name. Any difference counts as
				// a new version, so "1.2" against "1.2.0" still shows the prompt.
				if(versionNew.equals(curVersion))
				{
					Toast.makeText(SetupActivity.this, "当前已经是最新版本！", Toast.LENGTH_LONG).show(); 
					return;
				}
				
				//发现新版本
				updateVersion();
			}
		}.execute(0);	
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	////关于我们
	///////////////////////////////////////////////////////////////////////////////////
	private void onClicked_AboutUs()
	{
		Intent intent = new Intent(SetupActivity.this, AboutActivity.class);
        startActivity(intent); 
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	////提示升级版本
	///////////////////////////////////////////////////////////////////////////////////
    public void updateVersion()
    {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	// The remark is appended after a blank line below the question.
    	alert.setTitle("软件升级").setMessage("发现新版本 V" + versionNew + "，是否立即更新？\n\n" + versionRemark)
    	.setPositiveButton("更新", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int which) {
    			//立即更新
    			if(versionUrl.equals(""))
    			{
    				Toast.makeText(SetupActivity.this, "无效的下载地址！", Toast.LENGTH_LONG).show();
    				dialog.dismiss();
    				return;
    			}
    			
    			String filePath = null;
 
    			// With external storage mounted, the file goes under its root in two fixed
    			// folders; otherwise it goes to a private app directory.
    			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    			{
    				// The file name is the URL text after the last "/"; for ".../files/app2.apk"
    				// it is "app2.apk". With no "/", lastIndexOf gives -1, so the whole URL is
    				// used.
    				filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "FoodDrugNews" + File.separator + "update" + File.separator + versionUrl.substring(versionUrl.lastIndexOf("/")+1);
        			//检测创建对应目录
        			File tempFile = new File(filePath);
        			// mkdir makes only one level, so the outer folder is created before the inner
        			// one.
        			if(!tempFile.getParentFile().getParentFile().exists()) tempFile.getParentFile().getParentFile().mkdir();
        			if(!tempFile.getParentFile().exists()) tempFile.getParentFile().mkdir();
    			}
    			else
    			{
    				File dir = getDir("ppa_dir", MODE_WORLD_READABLE);
    				if(dir == null)
    				{
    					Toast.makeText(SetupActivity.this, "无法自动更新!", Toast.LENGTH_LONG).show();
    					return;
    				}
    				//文件名字使用默认名字
		        	filePath = dir.getAbsolutePath() + File.separator + "update.apk";
		        	//如果存在就删除
		        	File tempFile = new File(filePath);
		        	if(tempFile.exists()) tempFile.delete();
    			}
    			
    			// UpdateActivity receives both the source URL and the destination path chosen
    			// above.
    			Intent intent = new Intent(SetupActivity.this, UpdateActivity.class);
    			intent.putExtra(UpdateActivity.STRING_INTENT_URL, versionUrl);
    			intent.putExtra(UpdateActivity.STRING_INTENT_FILEPATH, filePath);
    			startActivity(intent);
    			dialog.dismiss();
    		}
    	}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	// Not cancelable, so only the two buttons close the prompt.
    	alert.setCancelable(false);
    	alert.create().show();
    }
    
    /**
     * 获取版本信息
     */
    private String getVersionName()
    {
    	// Reads the versionName of this app's own package. Any exception, a null manager or null
    	// package info all give an empty string, so callers never see an exception.
    	try 
    	{
			PackageManager packageManager = getPackageManager();
			if(packageManager == null) return "";
			
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			if(packInfo == null) return "";
			
			return packInfo.versionName;
		} 
    	catch (Exception e) 
    	{
			
		}
    	return "";
    }
    
    @Override
    protected void onPause() 
    {
        // Ends this page's analytics tracking as the screen leaves the foreground. It is paired
        // with the start call in onResume, so each visible period is counted once.
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("SetupActivity"); 
        MobclickAgent.onPause(this);
    }
	
	@Override
	protected void onResume() 
	{
		// Starts this page's analytics tracking each time the screen comes to the foreground,
		// matching the end call in onPause.
		super.onResume();	
		//友盟统计
		MobclickAgent.onPageStart("SetupActivity"); 
		MobclickAgent.onResume(this);
	}
}
