/*
 * Supplies BaseItemFragment with five quick-repair tab titles, one MallGoodsListFragment per
 * title, and the beauty layout.
 */
package com.belrolix.belrolix.fragment;

import android.support.v4.app.Fragment;

import com.belrolix.belrolix.R;

import java.util.ArrayList;

/**
 * 快修快保
 *
 */
public class ItemRepairFragment extends BaseItemFragment {

	@Override
	protected String[] getTitles() {
		String[] titles = {"机油保养","刹车保养","空调保养","电瓶更换","雨刮更换" };
		return titles;
	}

	@Override
	protected ArrayList<Fragment> getFragmentList() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		// 每个标题一页
		for (int i = 0; i < 5; i++) {
			fragments.add(new MallGoodsListFragment());
		}
		return fragments;
	}

	@Override
	protected int getRootViewId() {
		// 布局与美容服务相同
		return R.layout.item_fragment_beauty;
	}
}
