/*
 * Vehicle rescue screen on top of BaseServiceFragmentActivity. It supplies the layout, one tab
 * title and a matching one-item fragment list, and reports resume and pause to Baidu mobile
 * statistics.
 */
package com.belrolix.belrolix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.fragment.VehicleRescueFragment;

import java.util.ArrayList;

/**
 * 车辆救援
 */
public class VehicleRescueActivity extends BaseServiceFragmentActivity {

	@Override
	protected void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("车辆救援");
	}

	@Override
	protected int getRootViewId() {
		return R.layout.activity_vehicle_rescue;
	}

	@Override
	protected String[] getTitles() {
		return new String[] { "救援店铺" };
	}

	@Override
	protected ArrayList<Fragment> getFragmentList() {
		// The list holds one fragment to match the single title. The rescue shop list's request
		// path reaches the fragment as the "request_url" argument.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		VehicleRescueFragment rescueFragment = new VehicleRescueFragment();
		Bundle bundle = new Bundle();
		// 救援店铺列表的请求地址
		bundle.putString("request_url", "app/supplier/rescue");
		rescueFragment.setArguments(bundle);
		fragments.add(rescueFragment);
		return fragments;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The StatService calls are paired with the lifecycle so that each visible period of this
		// screen is reported.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
