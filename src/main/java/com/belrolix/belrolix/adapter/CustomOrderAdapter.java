/*
 * Abstract list adapter over a list of CustomOrderInfo. It answers count, item and id from that
 * list and leaves getView to subclasses.
 */
package com.belrolix.belrolix.adapter;

import android.widget.BaseAdapter;

import com.belrolix.belrolix.domain.CustomOrderInfo;

import java.util.List;

/**
 * 定制订单列表的Adapter,子类实现getView
 */
public abstract class CustomOrderAdapter extends BaseAdapter {

	/**
	 * Only the reference is stored, so later changes to the caller's list show after
	 * notifyDataSetChanged.
	 */
	private List<CustomOrderInfo> datas;

	public CustomOrderAdapter(List<CustomOrderInfo> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}
}
