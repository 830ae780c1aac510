/*
 * Serves the awaiting-payment tab by returning the host activity's mNotPayOrders to the base order
 * list; refresh and load-more are empty.
 */
package com.belrolix.belrolix.fragment;

import com.belrolix.belrolix.activity.RecommendOrderActivity;
import com.belrolix.belrolix.base.BaseRecommendOrderFragment;
import com.belrolix.belrolix.domain.RecommendOrderInfo;

import java.util.ArrayList;

/**
 * 待付款
 */
public class RecommendOrderNotPayFragment extends BaseRecommendOrderFragment {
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
		datas = ((RecommendOrderActivity) getActivity()).mNotPayOrders;
		return datas;
	}
}
