/*
 * Application subclass that owns the app-wide objects (system info, setup and user info) and
 * exposes them statically through getInstance. On creation it loads settings, prepares the
 * image-cache folder on external storage, starts periodic location updates and starts the push
 * service. Location fixes arrive through MyLocationListener and are kept as static integers scaled
 * by 1e6, which getCoordinates formats. onTerminate and exit() drop the owned objects before the
 * base class finishes activities and clears caches.
 */
package telderex.project.pingpangassistant.androidclient;

import android.content.Intent;
import android.os.Environment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import telderex.datatypehelper.DataTypeHelper;
import telderex.httpimagehelper.HttpImageHelper;
import telderex.nocacheapplication.NoCacheApplication;
import telderex.project.pingpangassistant.datadefines.ModuleInfo;
import telderex.project.pingpangassistant.datadefines.UserInfo;

import java.io.File;

public class PingPangAssistantApplication extends NoCacheApplication
{
	// 手机经纬度坐标值，用整数保存（乘以1E6）
	private static int longitudeE6 = 0;
	private static int latitudeE6 = 0;
	//
	private AndroidAppSystemInfo appSystemInfo = null;
	private AndroidAppSetup appSetup = null;
	private UserInfo userInfo = null;
	private LocationClient baiduLocationClient = null;
	private BDLocationListener baiduLocationListener = null;

	public PingPangAssistantApplication()
	{
		super();
		// The creator is registered once, and instance points at the framework-created object.
		// getInstance therefore returns this object instead of building another, and
		// AndroidAppSetup's SharedPreferences access goes through it.
		if (creator == null)
			creator = new PingPangAssistantApplicationCreator();
		instance = this;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// appSystemInfo must exist before appSetup.load(), which reads its versions to decide
		// whether to resave.
		appSystemInfo = new AndroidAppSystemInfo();
		appSetup = new AndroidAppSetup();
		userInfo = new UserInfo();
		// 初始化模块信息
		initializeModules();
		// 读取配置文件内容
		appSetup.load();
		// 设置SDCard存储Cache的位置
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// 空间存在，存储Cache
			File file = new File((Environment.getExternalStorageDirectory().toString()) + File.separator + AndroidAppSetup.setupFilePath + File.separator
					+ AndroidAppSetup.imageCacheFolder);
			// mkdirs also creates missing parent folders. setCachePath is only called when the
			// directory really exists, so it is skipped when storage is unmounted or creation
			// fails.
			if (!file.exists())
				file.mkdirs();
			if (file.exists() && file.isDirectory())
			{
				HttpImageHelper.setCachePath((Environment.getExternalStorageDirectory().toString()) + File.separator + AndroidAppSetup.setupFilePath + File.separator + AndroidAppSetup.imageCacheFolder);
			}
		}
		// 启动位置收集服务
		initializeLocation();
		// 启动消息推送Service
		Intent myIntent = new Intent();
		// The service is started by an implicit action string, which must match an intent filter
		// declared for the push service.
		myIntent.setAction("telderex.project.pingpangassistant.androidclient.PingPangAssistantPushService");
		this.startService(myIntent);
	}

	@Override
	public void onTerminate()
	{
		// After this, the static getters return null and isUserLogin reports false.
		appSystemInfo = null;
		appSetup = null;
		userInfo = null;
		super.onTerminate();
	}

	public void exit()
	{
		appSystemInfo = null;
		appSetup = null;
		userInfo = null;
		super.exit();
	}

	@Override
	public void fireActivityNotify(int notifyMessage, int param1, int param2, String paramString)
	{
		super.fireActivityNotify(notifyMessage, param1, param2, paramString);
	}

	public static AndroidAppSystemInfo getAppSystemInfo()
	{
		// Returns null before onCreate or after exit or terminate. If getInstance returns null,
		// this throws NullPointerException.
		return ((PingPangAssistantApplication) getInstance()).appSystemInfo;
	}

	public static AndroidAppSetup getAppSetup()
	{
		return ((PingPangAssistantApplication) getInstance()).appSetup;
	}

	public static UserInfo getUserInfo()
	{
		return ((PingPangAssistantApplication) getInstance()).userInfo;
	}

	public static boolean isUserLogin()
	{
		// A missing UserInfo counts as not logged in.
		UserInfo tempUserInfo = ((PingPangAssistantApplication) getInstance()).userInfo;
		if (tempUserInfo == null)
			return false;
		else
			return tempUserInfo.isLogin();
	}

	private boolean initializeModules()
	{
		return true;
	}

	public static ModuleInfo[] getModuleInfoArray()
	{
		return null;
	}

	private boolean initializeLocation()
	{
		// 清除保存在本地的坐标数据
		longitudeE6 = 0;
		latitudeE6 = 0;
		// 以下为百度地图引擎调用代码
		baiduLocationClient = new LocationClient(getApplicationContext());
		baiduLocationListener = new MyLocationListener();

		// 注册监听器
		baiduLocationClient.registerLocationListener(baiduLocationListener);

		LocationClientOption baiduLocationClientOption = new LocationClientOption();
		// 开启GPS
		baiduLocationClientOption.setOpenGps(true); // 打开gps
		// 设置地址信息类型，"all"表示获取详细地址信息
		baiduLocationClientOption.setAddrType("all");
		// 设置坐标类型
		baiduLocationClientOption.setCoorType("bd09ll");
		// 设置定位时间间隔（1秒）
		baiduLocationClientOption.setScanSpan(1000);
		// 设置禁用缓存定位
		baiduLocationClientOption.disableCache(true);
		// 最多显示多少个Poi信息
		baiduLocationClientOption.setPoiNumber(1);
		// 检索半径，单位是米
		baiduLocationClientOption.setPoiDistance(1000.0f);
		// 不检索Poi的额外信息
		baiduLocationClientOption.setPoiExtraInfo(false);
		//
		baiduLocationClient.setLocOption(baiduLocationClientOption);
		baiduLocationClient.start();
		// An immediate fix is requested only once the client reports it has started. Later fixes
		// arrive at the scan interval through MyLocationListener.
		if (baiduLocationClient != null && baiduLocationClient.isStarted())
			baiduLocationClient.requestLocation();
		//
		return true;
	}

	private void onLocationInfo(BDLocation location)
	{
		if (location != null)
		{
			// Degrees are scaled by 1e6 and truncated toward zero, so longitude 116.4074 becomes
			// 116407400. The full ±180 range, ±180000000, fits in an int.
			longitudeE6 = (int) (location.getLongitude() * 1e6);
			latitudeE6 = (int) (location.getLatitude() * 1e6);
		}
	}

	public static String getCoordinates()
	{
		// The two stored integers are formatted by DataTypeHelper, giving the zero pair before any
		// fix.
		return DataTypeHelper.longitudeE6LatitudeE6ToString(longitudeE6, latitudeE6);
	}

	// 实现BDLocationListener
	private class MyLocationListener implements BDLocationListener
	{
		/**
		 * Only position fixes are used. POI callbacks are ignored.
		 */
		public void onReceiveLocation(BDLocation location)
		{
			if (location != null)
			{
				PingPangAssistantApplication.this.onLocationInfo(location);
			}
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
			// do nothing
		}
	}
}
