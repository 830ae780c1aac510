/*
 * Serves the refund tab by returning the host activity's mRefundOrders to the base order list;
 * refresh and load-more do nothing.
 */
package com.belrolix.belrolix.fragment;

import com.belrolix.belrolix.activity.RecommendOrderActivity;
import com.belrolix.belrolix.base.BaseRecommendOrderFragment;
import com.belrolix.belrolix.domain.RecommendOrderInfo;

import java.util.ArrayList;

/**
 * 退款
 * 
 */
public class RecommendOrderRefundFragment extends BaseRecommendOrderFragment {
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
		datas = ((RecommendOrderActivity) getActivity()).mRefundOrders;
		return datas;
	}
}
