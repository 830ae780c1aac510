/**
 * Stand-in for AMap's MarkerOptions: the settings of a marker to add; the setters chain.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

	private LatLng position;
	private String title;
	private String snippet;
	private boolean draggable;
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
