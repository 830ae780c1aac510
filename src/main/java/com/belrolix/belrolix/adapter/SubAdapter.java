/*
 * Category list adapter that shows the name of each Cate as a 50dp-tall, vertically centred
 * TextView row with 16dp padding on each side.
 */
package com.belrolix.belrolix.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrolix.belrolix.domain.Cate;
import com.belrolix.belrolix.utils.UIUtils;

import java.util.List;

/**
 * 商城右边的分类列表,显示所选大类下的商品分类名称
 */
public class SubAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Only the reference is stored, so swapping the contents of this list shows after
	 * notifyDataSetChanged.
	 */
	private List<Cate> mCates;

	public SubAdapter(Context context, List<Cate> cates) {
		mContext = context;
		mCates = cates;
	}

	@Override
	public int getCount() {
		return mCates.size();
	}

	@Override
	public Object getItem(int position) {
		return mCates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		// A new row gets its layout size, padding, text size and colour once. A recycled row keeps
		// those and only has its text replaced.
		if (convertView == null) {
			tv_name = new TextView(mContext);
			tv_name.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(50)));
			tv_name.setGravity(Gravity.CENTER_VERTICAL);
			tv_name.setPadding(UIUtils.dip2px(16), 0, UIUtils.dip2px(16), 0);
			tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv_name.setTextColor(0xff333333);
		} else {
			tv_name = (TextView) convertView;
		}
		// Only the name field is shown; the other data in a Cate is reached through getItem.
		tv_name.setText(mCates.get(position).name);
		return tv_name;
	}
}
