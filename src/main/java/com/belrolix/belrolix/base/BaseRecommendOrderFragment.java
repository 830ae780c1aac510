/*
 * Shows recommended orders from the subclass's getOrderList in a pull-to-refresh list, fetched
 * once each time the view is created. An empty result returns the no-record layout, and list setup
 * is skipped. Rows are drawn from this fragment's datas field. Tapping any row opens the recommend
 * order details screen without passing on which row it was.
 */
package com.belrolix.belrolix.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.RecommendOrderDetailsActivity;
import com.belrolix.belrolix.adapter.RecommendOrderAdapter;
import com.belrolix.belrolix.domain.RecommendOrderInfo;
import com.belrolix.belrolix.holder.RecommendOrderHolder;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐订单Fragment
 */
public abstract class BaseRecommendOrderFragment extends Fragment implements
		XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private View mRootView;
	private XListView mXlv;
	private RecommendOrderAdapter mAdapter;
	private ArrayList<RecommendOrderInfo> datas = new ArrayList<RecommendOrderInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The initial empty list is replaced by whatever the subclass returns. If that is empty,
		// initView and initData are skipped, leaving mXlv unset.
		datas = getOrderList();
		if (datas.size() == 0) {
			return inflater.inflate(R.layout.view_no_record, null);
		}
		mRootView = inflater.inflate(R.layout.fragment_recommendorder_all,
				null);

		initView();

		initData();

		return mRootView;
	}

	private void initView() {
		mXlv = (XListView) mRootView.findViewById(R.id.xlv_recommendorder_all);
		// onRefresh and onLoadMore are not defined in this class, so concrete subclasses supply
		// them for the pull gestures enabled below.
		mXlv.setXListViewListener(this);
		// 设置支持加载更多和刷新功能
		mXlv.setPullLoadEnable(true);
		mXlv.setPullRefreshEnable(true);
	}

	private void initData() {
		// The adapter is built only once per fragment instance and is set again on each recreated
		// view. Its getView reads the fragment's current datas field rather than the list passed
		// in here.
		if (mAdapter == null) {
			mAdapter = new MyOrderAdapter(datas);
		}
		mXlv.setAdapter(mAdapter);
		mXlv.setOnItemClickListener(this);
	}

	class MyOrderAdapter extends RecommendOrderAdapter {
		public MyOrderAdapter(List<RecommendOrderInfo> datas) {
			super(datas);
		}

		/**
		 * A new holder is made only when no view is offered for reuse; otherwise it comes from the
		 * reused view's tag. The size check skips only the refresh.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendOrderHolder holder;
			// 优化方案（重用）
			if (convertView == null) {
				// item找不到缓存，创建新的部分
				holder = new RecommendOrderHolder();
			} else {
				// item的view可以重用
				holder = (RecommendOrderHolder) convertView.getTag();
			}
			// 填充数据
			if (BaseRecommendOrderFragment.this.datas.size() != 0)
				holder.refreshView(BaseRecommendOrderFragment.this.datas.get(position));
			// 获取页面
			return holder.getContentView();
		}
	}

	// 获取推荐订单集合，具体实现由子类决定
	protected abstract ArrayList<RecommendOrderInfo> getOrderList();

	// item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转
		Intent intent = new Intent(UIUtils.getContext(),
				RecommendOrderDetailsActivity.class);
		// No extra is added, so the details screen gets no sign of which row was tapped.
		startActivity(intent);
	}
}
