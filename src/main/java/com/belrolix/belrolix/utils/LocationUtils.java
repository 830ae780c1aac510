/*
 * Asks the AMap proxy for a single fix and writes the coordinates through SharedPreferencesUtils,
 * converting each double to text by string concatenation.
 */
package com.belrolix.belrolix.utils;

import android.app.Activity;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 定位: locates once and stores the longitude/latitude as Strings under "last_longitude" and
 * "last_latitude".
 */
public class LocationUtils {

	public static void requestLocationData(final Activity activity) {
		final LocationManagerProxy proxy = LocationManagerProxy.getInstance(activity);
		// minTime为-1时只定位一次
		proxy.requestLocationUpdates("lbs", -1, 15, new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// Error code 0 means success. A null fix or any other code leaves the previously
				// saved coordinates as they were.
				if (location != null && location.getAMapException().getErrorCode() == 0) {
					SharedPreferencesUtils.saveString(activity, "last_longitude", location.getLongitude() + "");
					SharedPreferencesUtils.saveString(activity, "last_latitude", location.getLatitude() + "");
				}
				// Updates are removed and the proxy destroyed after every callback, failed or not,
				// so each call produces at most one fix.
				proxy.removeUpdates(this);
				proxy.destory();
			}

			// Required by the listener interface; only the AMapLocation variant acts.
			@Override
			public void onLocationChanged(Location location) {
			}
		});
	}
}
