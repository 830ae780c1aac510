/*
 * Order tab that takes its list from the hosting RecommendOrderActivity's mNotServiceOrders.
 * Refresh and load-more do nothing here.
 */
package com.belrolix.belrolix.fragment;

import com.belrolix.belrolix.activity.RecommendOrderActivity;
import com.belrolix.belrolix.base.BaseRecommendOrderFragment;
import com.belrolix.belrolix.domain.RecommendOrderInfo;

import java.util.ArrayList;

/**
 * 待使用
 */
public class RecommendOrderNotServiceFragment extends BaseRecommendOrderFragment {
	private ArrayList<RecommendOrderInfo> datas;

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected ArrayList<RecommendOrderInfo> getOrderList() {
		// The cast means this fragment has to be hosted by RecommendOrderActivity; any other host
		// throws ClassCastException.
		datas = ((RecommendOrderActivity) getActivity()).mNotServiceOrders;
		return datas;
	}
}
