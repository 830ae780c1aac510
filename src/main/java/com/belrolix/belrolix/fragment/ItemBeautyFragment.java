/*
 * Tab page with five titles, each backed by a new MallGoodsListFragment, laid out in
 * item_fragment_beauty.
 */
package com.belrolix.belrolix.fragment;

import android.support.v4.app.Fragment;

import com.belrolix.belrolix.R;

import java.util.ArrayList;

public class ItemBeautyFragment extends BaseItemFragment {

	@Override
	protected String[] getTitles() {
		String[] titles = {"汽车护理","漆面护理","车内服务","玻璃护理","机舱护理" };
		return titles;
	}

	@Override
	protected ArrayList<Fragment> getFragmentList() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		// The loop count matches the five titles, so every tab gets one page.
		for (int i = 0; i < 5; i++) {
			fragments.add(new MallGoodsListFragment());
		}
		return fragments;
	}

	@Override
	protected int getRootViewId() {
		return R.layout.item_fragment_beauty;
	}
}
