/*
 * Order list page that takes its orders from the hosting CustomOrderActivity's mAllOrders list.
 * Its refresh and load-more callbacks do nothing.
 */
package com.belrolix.belrolix.fragment;

import com.belrolix.belrolix.activity.CustomOrderActivity;
import com.belrolix.belrolix.base.BaseCustomOrderFragment;
import com.belrolix.belrolix.domain.CustomOrderInfo;

import java.util.ArrayList;

public class CustomOrderAllFragment extends BaseCustomOrderFragment{
	private ArrayList<CustomOrderInfo> datas;

	@Override
	protected ArrayList<CustomOrderInfo> getOrderList() {
			// The cast requires this fragment to be attached to a CustomOrderActivity.
			datas = ((CustomOrderActivity)getActivity()).mAllOrders;
			return datas;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

}
