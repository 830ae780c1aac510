package com.belrolix.belrolix.fragment;

import android.support.v4.app.Fragment;

/**
 * 附近门店-地图页面
 *
 */
public class NearbyStoresMapFragment extends Fragment {
}
