/**
 * Stand-in for AMap's UiSettings: the map's on-screen controls.
 */
package com.amap.api.maps;

public class UiSettings {

	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
