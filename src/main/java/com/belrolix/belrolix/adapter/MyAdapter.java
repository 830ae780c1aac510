/*
 * Category list adapter that builds plain TextView rows and draws the row at the selected index
 * with a white background and orange text. The other rows get a grey background and dark text.
 */
package com.belrolix.belrolix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrolix.belrolix.utils.UIUtils;

import java.util.List;

/**
 * 商城左边的分类列表,选中的一项高亮显示
 */
public class MyAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mTitles;
	/**
	 * Index of the highlighted row, starting at the first row. A value outside 0..count-1
	 * highlights no row.
	 */
	private int mSelectItem = 0;

	public MyAdapter(Context context, List<String> titles) {
		mContext = context;
		mTitles = titles;
	}

	/**
	 * Setting the index does not redraw anything, so the caller has to call notifyDataSetChanged
	 * for the highlight to move.
	 */
	public void setSelectItem(int selectItem) {
		mSelectItem = selectItem;
	}

	@Override
	public int getCount() {
		return mTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_title;
		// A new TextView is made only when there is no view to recycle, and its fixed height (50dp
		// in pixels), gravity and text size are set just once there.
		if (convertView == null) {
			tv_title = new TextView(mContext);
			tv_title.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50)));
			tv_title.setGravity(Gravity.CENTER);
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else {
			tv_title = (TextView) convertView;
		}
		tv_title.setText(mTitles.get(position));
		// Colours are set on every bind because a recycled view may have been the highlighted row
		// before.
		if (position == mSelectItem) {
			// 选中: 白色背景,橙色文字
			tv_title.setBackgroundColor(Color.WHITE);
			tv_title.setTextColor(0xffff6600);
		} else {
			tv_title.setBackgroundColor(0xfff2f2f2);
			tv_title.setTextColor(0xff333333);
		}
		return tv_title;
	}
}
