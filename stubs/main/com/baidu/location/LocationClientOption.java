/*
 * Stand-in for the Baidu location SDK's LocationClientOption in this project.
 * The setters only store their values; nothing reads them back to change how locations are found.
 */
package com.baidu.location;

public class LocationClientOption
{
	public boolean openGps;
	public String addrType;
	public String coorType;
	public int scanSpan;
	public boolean cacheDisabled;
	public int poiNumber;
	public float poiDistance;
	public boolean poiExtraInfo;

	public void setOpenGps(boolean open) { openGps = open; }

	public void setAddrType(String type) { addrType = type; }

	public void setCoorType(String type) { coorType = type; }

	public void setScanSpan(int millis) { scanSpan = millis; }

	public void disableCache(boolean disable) { cacheDisabled = disable; }

	public void setPoiNumber(int number) { poiNumber = number; }

	public void setPoiDistance(float meters) { poiDistance = meters; }

	public void setPoiExtraInfo(boolean extra) { poiExtraInfo = extra; }
}
