/**
 * Stand-in for AMap location's LocationManagerProxy. It is the device: requestLocationUpdates
 * reports Android's last known location (GPS, else network provider) once, on the main thread,
 * to the listener if it is still registered then; with no known location nothing is reported.
 */
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {

	private final Activity mActivity;
	private final Set<AMapLocationListener> mListeners = new HashSet<AMapLocationListener>();

	private LocationManagerProxy(Activity activity) {
		mActivity = activity;
	}

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy(activity);
	}

	/**
	 * provider, minTime and minDistance are ignored here; AMap keeps reporting fixes until
	 * removeUpdates.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (last == null) {
			return;
		}
		mListeners.add(listener);
		final AMapLocation location = new AMapLocation(last);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListeners.contains(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		mListeners.remove(listener);
	}

	public void destory() {
		mListeners.clear();
	}
}
