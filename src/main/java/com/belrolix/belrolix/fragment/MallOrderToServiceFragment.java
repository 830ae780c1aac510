/*
 * A mall-order list that uses its base class's behaviour and only supplies the request parameters,
 * with status 1. It also reports page start and end to StatService as the fragment is shown or
 * hidden.
 */
package com.belrolix.belrolix.fragment;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.base.BaseMallOrderFragment;
import com.lidroid.xutils.http.RequestParams;

public class MallOrderToServiceFragment extends BaseMallOrderFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracking follows hide and show rather than the activity lifecycle: hiding ends the page
        // and showing starts it.
        if (hidden) {
            StatService.onPageEnd(getActivity(), "MallOrderToServiceFragment");
        } else {
            StatService.onPageStart(getActivity(), "MallOrderToServiceFragment");
        }
    }

    /**
     * Adds status=1 to new params on every call, so each request carries its own fields.
     */
    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("status", "1");
        return params;
    }


}
