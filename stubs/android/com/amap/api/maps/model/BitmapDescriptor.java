package com.amap.api.maps.model;

/**
 * Stand-in for AMap's BitmapDescriptor: names the drawable of a marker or location icon.
 */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
