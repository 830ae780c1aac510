/**
 * Stand-in for AMap location's AMapLocation: a fix copied from Android's Location, with no
 * error.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}
}
