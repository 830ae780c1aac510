/*
 * Builds a two-tab message center on BaseServiceFragmentActivity by supplying the layout, the tab
 * titles and one MyMessageFragment per tab. The titles and fragments are matched by index: tab 0,
 * "我的消息", uses type "1", and tab 1, "系统消息", uses type "2".
 */
package com.belrolix.belrolix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.fragment.MyMessageFragment;

import java.util.ArrayList;

/**
 * 消息中心：我的消息和系统消息两页
 */
public class MessageCenterActivity extends BaseServiceFragmentActivity {

	@Override
	protected void initTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("消息中心");
	}

	@Override
	protected int getRootViewId() {
		return R.layout.activity_message_center;
	}

	@Override
	protected String[] getTitles() {
		String[] titles = { "我的消息", "系统消息" };
		return titles;
	}

	@Override
	protected ArrayList<Fragment> getFragmentList() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// 消息类型：1我的消息，2系统消息
		fragments.add(createMessageFragment("1"));
		fragments.add(createMessageFragment("2"));
		return fragments;
	}

	/**
	 * Passes the type through the fragment's arguments Bundle under the key "type", which Android
	 * restores when it re-creates the fragment.
	 */
	private Fragment createMessageFragment(String type) {
		MyMessageFragment fragment = new MyMessageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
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
