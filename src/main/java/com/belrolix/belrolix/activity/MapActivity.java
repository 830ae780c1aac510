/*
 * Places one AMap marker for each Shop passed in the serializable extra "shops", then moves the
 * camera to the first shop at zoom 14. Each marker carries its Shop as its attached object, and
 * onMarkerClick reads it back to toast the shop's name and phone. The class extends
 * FragmentActivity rather than BaseActivity, so it makes the StatService resume and pause calls
 * itself.
 */
package com.belrolix.belrolix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Shop;

import java.util.List;

/**
 * 在地图上显示商品的服务店铺, extra "shops"
 */
public class MapActivity extends FragmentActivity implements View.OnClickListener, OnMarkerClickListener {

	private Button bt_left;
	private AMap aMap;
	private List<Shop> shops;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// Unchecked cast; a missing extra leaves shops null, which addMarkersToMap treats the same
		// as an empty list.
		shops = (List<Shop>) getIntent().getSerializableExtra("shops");
		initTitle();
		// The map comes from the SupportMapFragment declared in the layout, so setContentView must
		// run before this lookup.
		aMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// 设置覆盖物的点击监听
		aMap.setOnMarkerClickListener(this);
		addMarkersToMap();
	}

	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("店铺地图");
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
	}

	/**
	 * 在地图上添加以商店为覆盖物
	 */
	private void addMarkersToMap() {
		if (shops == null || shops.size() == 0) {
			return;
		}
		for (int i = 0; i < shops.size(); i++) {
			Shop shop = shops.get(i);
			// lat and lng are strings on Shop and are parsed as decimal degrees; a value that is
			// not a number throws NumberFormatException here.
			LatLng latLang = new LatLng(Double.parseDouble(shop.lat), Double.parseDouble(shop.lng));
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(latLang);
			markerOption.title("店铺名:" + shop.shopname);
			markerOption.snippet("地址:" + shop.city_name + shop.area_name + shop.address);
			markerOption.draggable(false);// 设置Marker不可拖动
			// An anchor of 0.5, 0.5 puts the centre of the icon on the shop's coordinate.
			markerOption.anchor(0.5f, 0.5f);
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_shop_location));
			Marker m = aMap.addMarker(markerOption);
			// Attaching the Shop lets onMarkerClick get it back from the marker without searching
			// the list.
			m.setObject(shop);
		}
		// 镜头移到第一家店铺
		Shop first = shops.get(0);
		// Only reached when the list is non-empty, so index 0 always exists here.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(Double.parseDouble(first.lat), Double.parseDouble(first.lng)), 14));
	}

	/**
	 * 点击覆盖物显示店铺名和电话
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Object obj = marker.getObject();
		if (obj != null) {
			Shop shop = (Shop) obj;
			Toast.makeText(this, shop.shopname + "  " + shop.tel, Toast.LENGTH_SHORT).show();
		}
		// Returning true consumes the click, so the map's own default handling of marker clicks is
		// skipped.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
