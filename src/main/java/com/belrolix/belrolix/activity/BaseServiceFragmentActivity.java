/*
 * Provides a base screen that pairs a top indicator bar with a ViewPager of fragments supplied by
 * a subclass. onCreate sets the subclass layout, then initView builds the pager and the bar, and
 * only then runs initTitle. The subclass layout must therefore contain fl_navigation, item_vPager
 * and bt_left. getFragmentList and getTitles are called before initTitle. The adapter reads
 * mFragments directly, so the list's size and order define the pages.
 */
package com.belrolix.belrolix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.view.TopIndicatorNavigationBar;

import java.util.ArrayList;

/** 
 * 基础的Activity，含有顶部导航栏
*/
public abstract class BaseServiceFragmentActivity extends FragmentActivity implements View.OnClickListener{
	
	private FrameLayout fl_navigation;
	private ViewPager mPager;
	private MyFragmentAdapter mFragmentAdapter;
	private ArrayList<Fragment> mFragments;
	private Button bt_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定布局
		setContentView(getRootViewId());
		initView();
		initTitle();
	}
	
	protected void initView() {
		// 初始化顶部导航栏
		fl_navigation = (FrameLayout) findViewById(R.id.fl_navigation);
		mPager = (ViewPager) findViewById(R.id.item_vPager);
		
		// The list must be filled before the adapter is attached, because getCount reads its size.
		mFragments = getFragmentList();
		
		TopIndicatorNavigationBar topIndicatorNavigationBar = new TopIndicatorNavigationBar(this);
		// 绑定顶部导航栏到布局
		topIndicatorNavigationBar.attachToParent(fl_navigation, getTitles(), mPager);
		
		mFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
		mPager.setAdapter(mFragmentAdapter);
		// Passing false switches to page 0 without a scroll animation.
		mPager.setCurrentItem(0, false);
		// 返回键
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
		bt_left.setOnClickListener(this);
	}
	
	/**
	 * 初始化标题
	 */
	protected abstract void initTitle();

	/**
	 * 获取Activity根布局的id
	 * @return 根布局的id
	 */
	protected abstract int getRootViewId();

	/**
	 * 包含所需的顶部导航栏中的标题
	 * @return 标题数组
	 */
	protected abstract String[] getTitles();
	
	/**
	 * 获取顶部导航栏所需的Fragment的集合
	 * @return Fragment集合
	 */
	protected abstract ArrayList<Fragment> getFragmentList();
	
	/**
	 * 加载viewpager布局的适配器
	 * 
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Hands back the instance stored in the list for that position rather than building a
			// new fragment.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
		
		/**
		 * 沿用默认的位置判断
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		}
	}
	
}
