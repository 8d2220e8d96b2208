/*
 * Supplies this client's version values. AndroidAppSetup stamps versionMax and versionMin into the
 * saved settings and resaves whenever the stored pair differs from them.
 */
package telderex.project.pingpangassistant.androidclient;

public class AndroidAppSystemInfo extends AppSystemInfo {
	private static final String ANDROID_APPSYSTEMINFO_VERSION = "1.2";
	public static final int ANDROID_APPSYSTEMINFO_VERSIONMAX = 1;
	public static final int ANDROID_APPSYSTEMINFO_VERSIONMIN = 2;

	public AndroidAppSystemInfo() {
		super();
		this.version = ANDROID_APPSYSTEMINFO_VERSION;
		this.versionMax = ANDROID_APPSYSTEMINFO_VERSIONMAX;
		this.versionMin = ANDROID_APPSYSTEMINFO_VERSIONMIN;
	}

}
