package com.belrolix.belrolix.fragment;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.base.BaseMallOrderFragment;
import com.lidroid.xutils.http.RequestParams;

public class MallOrderAllFragment extends BaseMallOrderFragment{

	/**
	 * With no status parameter, this request fetches orders of every status.
	 */
	private RequestParams params = new RequestParams();
	
	@Override
	protected RequestParams getRequestParams() {
		// New params for each request
		params = new RequestParams();
		return params;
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
