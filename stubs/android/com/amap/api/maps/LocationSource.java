/**
 * Stand-in for AMap's LocationSource: supplies the user's location to the map, which activates
 * it when my-location is enabled.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
