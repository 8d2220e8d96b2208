/*
 * Shows the app's version name on an About screen. onCreate sets up the common buttons, checks the
 * shared app setup and user info, binds the version TextView and fills it once. The text is not
 * refreshed later.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import telderex.project.pingpangassistant.androidclient.AndroidAppSetup;
import telderex.project.pingpangassistant.androidclient.PingPangAssistantApplication;
import telderex.project.pingpangassistant.androidclient.R;
import telderex.project.pingpangassistant.datadefines.UserInfo;
import telderex.selfmanageactivity.SelfManageActivity;

/**
 * 关于页面
 */
public class AboutActivity extends SelfManageActivity {
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	
	private TextView textVersion = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__about);
		// The common buttons are set up before the environment check, and a failure here closes
		// the activity.
		if(!this.initializeSelfManageCommonButton()) {
			this.finish();
			return;
		}
				
		appSetup = PingPangAssistantApplication.getAppSetup();
		userInfo = PingPangAssistantApplication.getUserInfo();
		// If the environment is missing, the activity notifies code 101 and stays open with the
		// version text never set.
		if((appSetup == null)||(userInfo == null)) {
			//运行环境异常
			fireSelfManageNotify(101, 0, 0, "");
			return;
		}
		
		if(!initializeView()) {
			this.finish();
			return;
		}
		
		refreshView();
	}
	
	/**
	 * 初始化窗口
	 * @return
	 */
	private boolean initializeView() {
		textVersion = (TextView) findViewById(R.id.about__text_version);
		if(textVersion == null) return false;
		return true;
	}
	
	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// The text is For Android V followed by the package's version name, or just For Android V
		// when the lookup fails.
		textVersion.setText("For Android" + " V" + this.getVersionName());
	}
	
	private String getVersionName() {
	    // Every failure path yields the empty string: a null PackageManager, a null PackageInfo,
	    // or any exception such as NameNotFoundException.
	    String version = "";
	    try {
	        final PackageManager packageManager = getPackageManager();
	        if (packageManager == null) {	        	
	        	version = "";
	        }
	        else {
		        // Flags 0 asks only for the basic package info, which includes versionName.
		        final PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		        if (packInfo == null) {
					version = "";
				}
		        else {
					version = packInfo.versionName;
				}
	        }
	    } catch (final Exception e) {
	    	version = "";
	    }
	    return version;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		com.umeng.analytics.MobclickAgent.onPause(this);  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutActivity");
		com.umeng.analytics.MobclickAgent.onResume(this);  
	}
}
