package com.belrolix.belrolix.fragment;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.base.BaseMallOrderFragment;
import com.lidroid.xutils.http.RequestParams;

public class MallOrderAllFragment extends BaseMallOrderFragment{

	/**
	 * With no status parameter, this request fetches orders of every status, on new params for
	 * each request.
	 */
	@Override
	protected RequestParams getRequestParams() {
		return new RequestParams();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			StatService.onPageEnd(getActivity(), "MallOrderAllFragment");
		}else{
			StatService.onPageStart(getActivity(), "MallOrderAllFragment");
		}
	}
}
