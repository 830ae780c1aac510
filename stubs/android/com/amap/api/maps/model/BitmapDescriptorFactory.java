/**
 * Stand-in for AMap's BitmapDescriptorFactory.
 */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	/**
	 * Keeps only the id; unlike AMap, no bitmap is loaded.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
