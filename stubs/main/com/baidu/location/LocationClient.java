/*
 * Stand-in for the Baidu location SDK's LocationClient in this project.
 * Instead of Baidu's positioning service it reports Android's own last known location: on start()
 * and requestLocation() it asks LocationManager.getLastKnownLocation for every provider, takes the
 * newest fix and hands it to the registered listeners as a BDLocation. With no fix (or no
 * permission) the listeners are not called.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient
{
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started = false;

	public LocationClient(Context context)
	{
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener)
	{
		if (listener != null)
			listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option)
	{
		this.option = option;
	}

	public void start()
	{
		started = true;
		report();
	}

	public boolean isStarted()
	{
		return started;
	}

	public void requestLocation()
	{
		report();
	}

	private void report()
	{
		Location best = lastKnownLocation();
		if (best == null)
			return;
		BDLocation location = new BDLocation(best.getLatitude(), best.getLongitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
			listener.onReceiveLocation(location);
	}

	private Location lastKnownLocation()
	{
		if (context == null)
			return null;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null)
			return null;
		Location best = null;
		for (String provider : manager.getAllProviders())
		{
			try
			{
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime()))
					best = fix;
			}
			catch (SecurityException e)
			{
				// No location permission for this provider; try the next one.
			}
		}
		return best;
	}
}
