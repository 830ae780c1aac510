/*
 * Mall order list page that asks for orders with status 2 by overriding getRequestParams from
 * BaseMallOrderFragment. It also reports when it is shown or hidden to StatService.
 */
package com.belrolix.belrolix.fragment;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.base.BaseMallOrderFragment;
import com.lidroid.xutils.http.RequestParams;

public class MallOrderToEvaluateFragment extends BaseMallOrderFragment{
	
	@Override
	protected RequestParams getRequestParams() {
		// This requests orders with status 2, on new params for each request.
		RequestParams params = new RequestParams();
		params.addBodyParameter("status", "2");
		return params;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment ends the StatService page named after this class, and showing it
		// starts that page again.
		if(hidden){
			StatService.onPageEnd(getActivity(), "MallOrderToEvaluateFragment");
		}else{
			StatService.onPageStart(getActivity(), "MallOrderToEvaluateFragment");
		}
	}

}
