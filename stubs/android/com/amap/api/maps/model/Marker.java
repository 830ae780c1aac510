/**
 * Stand-in for AMap's Marker: a marker on the map, made from its MarkerOptions, carrying the
 * app's object.
 */
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions options;
	private Object object;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
