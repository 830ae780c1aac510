/**
 * Stand-in for AMap's BitmapDescriptor: names the drawable of a marker or location icon.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
