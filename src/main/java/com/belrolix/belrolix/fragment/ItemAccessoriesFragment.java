/*
 * Supplies BaseItemFragment with four accessory tab titles, one MallGoodsListFragment per title,
 * and the beauty layout.
 */
package com.belrolix.belrolix.fragment;

import android.support.v4.app.Fragment;

import com.belrolix.belrolix.R;

import java.util.ArrayList;

/**
 * 汽车用品
 *
 */
public class ItemAccessoriesFragment extends BaseItemFragment {

	@Override
	protected String[] getTitles() {
		String[] titles = {"座垫脚垫","车载电器","内饰用品","外饰用品" };
		return titles;
	}

	@Override
	protected ArrayList<Fragment> getFragmentList() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		// 每个标题一页
		for (int i = 0; i < 4; i++) {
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
