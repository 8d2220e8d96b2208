/*
 * Holds the version string and the versionMax/versionMin pair that AndroidAppSetup compares with
 * the values stored in its saved settings; subclasses overwrite all three in their constructors.
 */
package telderex.project.pingpangassistant.androidclient;

public class AppSystemInfo {
	protected String version = "1.0";
	protected int versionMax = 1;
	protected int versionMin = 0;

	public AppSystemInfo() {
		super();
		this.version = "1.0";
		this.versionMax = 1;
		this.versionMin = 0;
	}

	public String getVersion() {
		return this.version;
	}

	public int getVersionMax() {
		return this.versionMax;
	}

	public int getVersionMin() {
		return this.versionMin;
	}

}
