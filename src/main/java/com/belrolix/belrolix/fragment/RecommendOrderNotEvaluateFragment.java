/*
 * Serves the not-yet-evaluated tab by giving the base order list the host activity's
 * mNotEvaluateOrders; refresh and load-more are empty.
 */
package com.belrolix.belrolix.fragment;

import com.belrolix.belrolix.activity.RecommendOrderActivity;
import com.belrolix.belrolix.base.BaseRecommendOrderFragment;
import com.belrolix.belrolix.domain.RecommendOrderInfo;

import java.util.ArrayList;

/**
 * 未评价
 * 
 */
public class RecommendOrderNotEvaluateFragment extends BaseRecommendOrderFragment {
	private ArrayList<RecommendOrderInfo> datas;

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected ArrayList<RecommendOrderInfo> getOrderList() {
		// The cast requires a RecommendOrderActivity host and fails otherwise; the returned list
		// is that activity's field itself.
		datas = ((RecommendOrderActivity) getActivity()).mNotEvaluateOrders;
		return datas;
	}
}
