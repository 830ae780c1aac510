/*
 * Shows a pull-to-refresh list of custom orders that subclasses supply through getOrderList, which
 * is called once each time the view is created. An empty result returns the no-record layout
 * instead, and list setup is skipped. Otherwise the list gets an adapter whose rows read this
 * fragment's datas field. Tapping any row opens the custom order details screen, and resume and
 * pause are reported to Baidu statistics.
 */
package com.belrolix.belrolix.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.CustomOrderDetailsActivity;
import com.belrolix.belrolix.adapter.CustomOrderAdapter;
import com.belrolix.belrolix.domain.CustomOrderInfo;
import com.belrolix.belrolix.holder.CustomOrderHolder;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制订单Fragment
 */
public abstract class BaseCustomOrderFragment extends Fragment implements
	XListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	private View mRootView;
	private XListView mXlv;
	private CustomOrderAdapter mAdapter;
	private ArrayList<CustomOrderInfo> datas = new ArrayList<CustomOrderInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The "key" argument is only shown in a short toast and is not used anywhere else in this
		// class.
		String key = getArguments().getString("key");
		Toast.makeText(UIUtils.getContext(), "key="+key, Toast.LENGTH_SHORT).show();
		// The list comes straight from the subclass and replaces the empty list the field started
		// with. When it is empty, initView and initData never run, so mXlv and mAdapter stay null.
		datas = getOrderList();
		if (datas.size() == 0) {
			return inflater.inflate(R.layout.view_no_record, null);
		}
		mRootView = inflater.inflate(R.layout.fragment_customorder, null);
		
		initView();
		
		initData();
		
		return mRootView;
	}
	
	private void initView() {
		mXlv = (XListView) mRootView.findViewById(R.id.xlv_cutomorder);
		// onRefresh and onLoadMore are not defined in this class, so each concrete subclass
		// supplies them for the two pull gestures enabled below.
		mXlv.setXListViewListener(this);
		//设置支持加载更多和刷新功能
		mXlv.setPullLoadEnable(true);
		mXlv.setPullRefreshEnable(true);
	}

	private void initData() {
		// A new adapter for each view, over the list just fetched, which getView also reads.
		mAdapter = new MyOrderAdapter(datas);
		mXlv.setAdapter(mAdapter);
		mXlv.setOnItemClickListener(this);
	}
	class MyOrderAdapter extends CustomOrderAdapter{
		public MyOrderAdapter(List<CustomOrderInfo> datas) {
			super(datas);
		}

		/**
		 * A new holder is made only when no view is offered for reuse; otherwise the holder comes
		 * from the reused view's tag. The size check skips only the refresh, and the holder's
		 * content view is returned either way.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomOrderHolder holder;
			//优化方案（重用）
			if (convertView == null) {
				//item找不到缓存，创建新的部分
				holder = new CustomOrderHolder(); 						
			}else {
				//item的view可以重用
				holder = (CustomOrderHolder) convertView.getTag();
			}
			//填充数据
			if(BaseCustomOrderFragment.this.datas.size() != 0)
				holder.refreshView(BaseCustomOrderFragment.this.datas.get(position));
			//获取页面
			return holder.getContentView();
		}
	}

	//获取定制订单集合，具体实现由子类决定
	protected abstract ArrayList<CustomOrderInfo> getOrderList();
	
	//item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//跳转
		Intent intent = new Intent(UIUtils.getContext(),CustomOrderDetailsActivity.class);
		// Every row opens the same details screen, and no extra is added, so the tapped position
		// is not passed along.
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 获取到该Fragment的名称，并向百度统计汇报
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 获取到该Fragment的名称，并向百度统计汇报
		StatService.onPause(this);
	}
}
