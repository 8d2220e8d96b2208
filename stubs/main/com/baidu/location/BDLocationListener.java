/*
 * Stand-in for the Baidu location SDK's BDLocationListener in this project.
 * Only the two callbacks the app's listener implements; LocationClient calls onReceiveLocation.
 */
package com.baidu.location;

public interface BDLocationListener
{
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
