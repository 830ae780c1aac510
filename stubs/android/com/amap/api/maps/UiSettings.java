package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings: the map's on-screen controls.
 */
public class UiSettings {

	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
