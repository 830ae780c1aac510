/**
 * Stand-in for AMap's AMap: keeps the markers, camera, my-location state and listeners of a map
 * that draws nothing. Enabling my-location activates the LocationSource, whose fixes become
 * getMyLocation(). Tests see the markers with getMapScreenMarkers() and tap one with
 * performMarkerClick(marker).
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraUpdate mCamera;
	private LocationSource mLocationSource;
	private Location mMyLocation;
	private MyLocationStyle mMyLocationStyle;
	private OnMarkerClickListener mOnMarkerClickListener;

	AMap() {
	}

	/**
	 * Only stored, unlike AMap, which moves the visible map; nothing here reads it.
	 */
	public void moveCamera(CameraUpdate update) {
		mCamera = update;
	}

	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (mLocationSource == null) {
			return;
		}
		if (enabled) {
			mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					mMyLocation = location;
				}
			});
		} else {
			mLocationSource.deactivate();
		}
	}

	public Location getMyLocation() {
		return mMyLocation;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		mMyLocationStyle = style;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	/** 清除所有覆盖物 */
	public void clear() {
		mMarkers.clear();
	}

	/** 当前地图上的覆盖物 */
	public List<Marker> getMapScreenMarkers() {
		// A copy of every added marker, unlike AMap, which lists only those now on screen.
		return new ArrayList<Marker>(mMarkers);
	}

	/** 点击覆盖物：交给注册的监听器，返回它是否消费了点击 */
	public boolean performMarkerClick(Marker marker) {
		if (mOnMarkerClickListener == null) {
			return false;
		}
		return mOnMarkerClickListener.onMarkerClick(marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
