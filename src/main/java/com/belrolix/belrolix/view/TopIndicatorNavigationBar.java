/*
 * Builds a tab strip for a ViewPager: a row of equally wide titles over a thin line holding an
 * indicator one tab wide, all added to a given FrameLayout. attachToParent must run before
 * anything else, because it creates the title array that selectTab recolors. After that, the
 * pager's scroll callbacks slide the indicator and its selection callbacks recolor the titles. A
 * tap on a title only asks the pager to switch page, which then drives both.
 */
package com.belrolix.belrolix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部导航栏: 一排标题和标题下的指示线。
 * 点击标题切换ViewPager的页面，页面滑动时指示线跟着移动、当前标题变色。
 */
public class TopIndicatorNavigationBar {

	private static final int COLOR_SELECTED = 0xFFFF7F24;
	private static final int COLOR_NORMAL = 0xFF333333;

	private Context mContext;
	private TextView[] mTabs;
	private View mIndicator;

	public TopIndicatorNavigationBar(Context context) {
		mContext = context;
	}

	/**
	 * 把导航栏放进parent，并和pager联动
	 */
	public void attachToParent(FrameLayout parent, String[] titles, final ViewPager pager) {
		float density = mContext.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		// 标题
		LinearLayout tabRow = new LinearLayout(mContext);
		// mTabs is created here, so selectTab has nothing to color before attachToParent has run.
		mTabs = new TextView[titles.length];
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tab = new TextView(mContext);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			mTabs[i] = tab;
			// Width 0 with weight 1 splits the row evenly among the titles.
			tabRow.addView(tab, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Height 0 with weight 1 gives the title row all of root's height that is left after the
		// 2dp line below.
		root.addView(tabRow, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// 指示线，宽度是一个标题的宽度
		LinearLayout line = new LinearLayout(mContext);
		// With a weight sum equal to the title count and a weight of 1 on the indicator, the
		// indicator is exactly one tab wide. For example, 3 titles on a 900px line give a 300px
		// indicator.
		line.setWeightSum(titles.length);
		mIndicator = new View(mContext);
		mIndicator.setBackgroundColor(COLOR_SELECTED);
		line.addView(mIndicator, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
		root.addView(line, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (2 * density)));
		parent.addView(root, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Colors the first title before any page event has arrived.
		selectTab(0);

		// setOnPageChangeListener holds a single listener, so this replaces any listener set the
		// same way earlier on this pager.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The offset moves in whole indicator widths. On page 1, halfway to page 2, with a
				// 300px indicator: (1 + 0.5) × 300 = 450px.
				mIndicator.setTranslationX((position + positionOffset) * mIndicator.getWidth());
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
