/*
 * Tab page with six titles, each backed by a new MallGoodsListFragment, laid out in
 * item_fragment_tire.
 */
package com.belrolix.belrolix.fragment;

import android.support.v4.app.Fragment;

import com.belrolix.belrolix.R;

import java.util.ArrayList;

/**
 * 轮胎
 *
 */
public class ItemTireFragment extends BaseItemFragment {

	@Override
	protected String[] getTitles() {
		String[] titles = {"轮胎修补","四轮定位","动平衡","更换轮毂","轮胎对调","更换轮胎" };
		return titles;
	}

	@Override
	protected ArrayList<Fragment> getFragmentList() {
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		// Six pages to match the six titles, so every tab maps to one page.
		for (int i = 0; i < 6; i++) {
			fragments.add(new MallGoodsListFragment());
		}
		return fragments;
	}

	@Override
	protected int getRootViewId() {
		return R.layout.item_fragment_tire;
	}
}
