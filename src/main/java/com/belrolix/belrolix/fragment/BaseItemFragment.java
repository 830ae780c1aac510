/*
 * Base fragment for a tabbed page. It inflates the subclass's layout and builds a
 * TopIndicatorNavigationBar in the fl_navigation frame, tied to the subclass's titles and the
 * item_vPager ViewPager. The pager is backed by the subclass's fragment list through a child
 * FragmentManager. getFragmentList is called on each view creation, and the adapter serves exactly
 * that list, so titles and fragments should come in the same order and count.
 */
package com.belrolix.belrolix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.view.TopIndicatorNavigationBar;

import java.util.ArrayList;

public abstract class BaseItemFragment extends Fragment {

	private View mRootView;
	private FrameLayout fl_navigation;
	private ViewPager mPager;
	private ArrayList<Fragment> mFragments;
	private MyFragmentAdapter mFragmentAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(getRootViewId(), null);
		initView();
		return mRootView;
	}

	private void initView() {
		fl_navigation = (FrameLayout) mRootView
				.findViewById(R.id.fl_navigation);
		mPager = (ViewPager) mRootView.findViewById(R.id.item_vPager);
		// This must be filled before the adapter is set, because getItem and getCount read this
		// list.
		mFragments = getFragmentList();

		TopIndicatorNavigationBar topIndicatorNavigationBar = new TopIndicatorNavigationBar(
				getActivity());
		topIndicatorNavigationBar.attachToParent(fl_navigation,
				getTitles(), mPager);
		// A child fragment manager makes the page fragments belong to this fragment rather than to
		// the activity.
		mFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager());
		mPager.setAdapter(mFragmentAdapter);
		// Opens on the first page with no scroll animation.
		mPager.setCurrentItem(0, false);
	}

	protected abstract int getRootViewId();
	protected abstract String[] getTitles();
	protected abstract ArrayList<Fragment> getFragmentList();

	class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

}
