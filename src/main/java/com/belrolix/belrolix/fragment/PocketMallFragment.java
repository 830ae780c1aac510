/*
 * Hosts four child fragments from FragmentFactory in one FrameLayout and switches between them
 * with a row of radio buttons. initData creates all four up front but adds only the first to the
 * child FragmentManager. Each of the others is added the first time its button is clicked. Every
 * switch hides all four and then shows the chosen one.
 */
package com.belrolix.belrolix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrolix.belrolix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 口袋商城
 * 
 */
public class PocketMallFragment extends Fragment implements OnClickListener {
	private View mRootView;
	private List<Fragment> mFragments;
	private RadioGroup rg_top;
	private RadioButton rb_beauty, rb_repair, rb_tire, rb_accessories;
	private FrameLayout fl_content;
	/**
	 * This is the child fragment manager, so the four tabs live inside this fragment rather than
	 * in the activity.
	 */
	private FragmentManager fm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_pocketmail, null);
		initView();
		initData();
		return mRootView;
	}

	private void initView() {
		rg_top = (RadioGroup) mRootView.findViewById(R.id.rg_top);
		rb_beauty = (RadioButton) mRootView.findViewById(R.id.rb_beauty);
		rb_repair = (RadioButton) mRootView.findViewById(R.id.rb_repair);
		rb_tire = (RadioButton) mRootView.findViewById(R.id.rb_tire);
		rb_accessories = (RadioButton) mRootView
				.findViewById(R.id.rb_accessories);
		rb_beauty.setOnClickListener(this);
		rb_repair.setOnClickListener(this);
		rb_tire.setOnClickListener(this);
		rb_accessories.setOnClickListener(this);
		fl_content = (FrameLayout) mRootView.findViewById(R.id.fl_content);
	}

	private void initData() {
		mFragments = new ArrayList<Fragment>();
		// The list index equals the FragmentFactory argument and follows the button order: beauty,
		// repair, tire, accessories.
		mFragments.add(FragmentFactory.createItemFragment(0));
		mFragments.add(FragmentFactory.createItemFragment(1));
		mFragments.add(FragmentFactory.createItemFragment(2));
		mFragments.add(FragmentFactory.createItemFragment(3));
		fm = getChildFragmentManager();
		if (!mFragments.get(0).isAdded()) {
			fm.beginTransaction()
					.add(R.id.fl_content, mFragments.get(0)).commit();
		}
		// setChecked only updates the button's look and does not fire onClick, so the first
		// fragment is shown by the add above.
		rb_beauty.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_beauty:
			showFragment(mFragments.get(0));
			break;
		case R.id.rb_repair:
			// The isAdded check keeps a fragment from being added twice when its button is clicked
			// again.
			if (!mFragments.get(1).isAdded()) {
				fm.beginTransaction()
						.add(R.id.fl_content, mFragments.get(1)).commit();
			}
			showFragment(mFragments.get(1));
			break;
		case R.id.rb_tire:
			if (!mFragments.get(2).isAdded()) {
				fm.beginTransaction()
						.add(R.id.fl_content, mFragments.get(2)).commit();
			}
			showFragment(mFragments.get(2));
			break;
		case R.id.rb_accessories:
			if (!mFragments.get(3).isAdded()) {
				fm.beginTransaction()
						.add(R.id.fl_content, mFragments.get(3)).commit();
			}
			showFragment(mFragments.get(3));
			break;

		default:
			break;
		}
	}

	/**
	 * 隐藏所有Fragment，再显示指定的Fragment
	 */
	private void showFragment(Fragment showFragment) {
		// Hide and show go in separate commits with the hide first, so the target ends up visible
		// even though it is among the four hidden.
		fm.beginTransaction().hide(mFragments.get(0))
		.hide(mFragments.get(1)).hide(mFragments.get(2))
		.hide(mFragments.get(3)).commit();
		fm.beginTransaction().show(showFragment).commit();
	}
}
