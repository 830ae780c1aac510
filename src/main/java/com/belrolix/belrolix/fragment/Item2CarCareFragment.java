/*
 * Fragment showing a pull-to-load XListView that is built in code and added to the fl_content
 * frame. Its adapter reports a fixed ten rows, and each row is a PocketMallGoodsHolder view with
 * no data bound to it. Tapping any row opens GoodsDetailActivity with no extras. The refresh and
 * load-more callbacks do nothing, and showing or hiding the fragment is reported to StatService as
 * a page start or end.
 */
package com.belrolix.belrolix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.GoodsDetailActivity;
import com.belrolix.belrolix.adapter.MyBaseAdapter;
import com.belrolix.belrolix.holder.PocketMallGoodsHolder;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;

public class Item2CarCareFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	
	private View mRootView;
	private XListView xlv_carcare;
	private CarCareAdapter mCarCareAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must have been set on the fragment, since getArguments() is dereferenced
		// directly.
		getArguments().getString("title");
		mRootView = inflater.inflate(R.layout.item2_carcare, null);
		initView();
		return mRootView;
	}

	private void initView() {
		FrameLayout fl_content = (FrameLayout) mRootView
				.findViewById(R.id.fl_content);
		xlv_carcare = new XListView(UIUtils.getContext());
		mCarCareAdapter = new CarCareAdapter();
		xlv_carcare.setPullLoadEnable(true);
		xlv_carcare.setAdapter(mCarCareAdapter);
		xlv_carcare.setXListViewListener(this);

		fl_content.addView(xlv_carcare);
		
		xlv_carcare.setOnItemClickListener(this);
	}
	
	class CarCareAdapter extends MyBaseAdapter{

		@Override
		public int getCount() {
			// The count is fixed at ten and does not depend on any data.
			return 10;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PocketMallGoodsHolder holder;
			// A new holder is made when there is no view to recycle; otherwise the recycled view's
			// tag is cast back to PocketMallGoodsHolder.
			if(convertView == null){
				holder = new PocketMallGoodsHolder();
			}else{
				holder = (PocketMallGoodsHolder) convertView.getTag();
			}
			return holder.getContentView();
		}
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(UIUtils.getContext(), GoodsDetailActivity.class);
		startActivity(intent);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding the fragment ends the StatService page named after this class, and showing it
		// starts that page again.
		if(hidden){
			StatService.onPageEnd(getActivity(), "Item2CarCareFragment");
		}else{
			StatService.onPageStart(getActivity(), "Item2CarCareFragment");
		}
	}
}
