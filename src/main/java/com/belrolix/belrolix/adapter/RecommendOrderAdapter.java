/*
 * Abstract list adapter over a list of RecommendOrderInfo. It answers count, item and
 * position-based id from that list and leaves getView to subclasses.
 */
package com.belrolix.belrolix.adapter;

import android.widget.BaseAdapter;

import com.belrolix.belrolix.domain.RecommendOrderInfo;

import java.util.List;

/**
 * 推荐订单列表的Adapter,子类实现getView
 */
public abstract class RecommendOrderAdapter extends BaseAdapter {

	private List<RecommendOrderInfo> datas;

	public RecommendOrderAdapter(List<RecommendOrderInfo> datas) {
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
		return position;
	}
}
