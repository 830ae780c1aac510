/*
 * Loads mall orders from the app/order endpoint through HttpHelper.postDataWithTokenUid, in pages
 * of 20, and shows them in a pull-to-refresh list. Each onResume and each pull-down requests page
 * 1 with fresh params from getRequestParams. Page 1 replaces orderList and rebuilds the adapter,
 * while later pages append to that same list. Load-more stays on only while fewer orders are held
 * than the server's total. currentPage records the last page returned, so the next pull-up asks
 * for the one after it.
 */
package com.belrolix.belrolix.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.OrderDetailsActivity;
import com.belrolix.belrolix.domain.OrderInfo;
import com.belrolix.belrolix.domain.OrderListInfo;
import com.belrolix.belrolix.holder.MallOrderHolder;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 商城订单Fragment
 */
public abstract class BaseMallOrderFragment extends Fragment implements
	XListView.IXListViewListener,AdapterView.OnItemClickListener{

	private View mRootView;
	private XListView xlv_mallorder_all;
	private RelativeLayout page_loading;
	private RelativeLayout page_empty;
	private MyOrderAdapter mAdapter;
	private TextView tv_empty;
	private ImageView iv_empty;
	
	/**
	 * Shared by both load paths and the adapter: page 1 assigns it, later pages append to it, and
	 * onItemClick reads from it.
	 */
	private List<OrderInfo> orderList;
	/**
	 * The last page number reported by the server; onLoadMore requests the page after it.
	 */
	private int currentPage = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_mallorder_all, null);
		initView();
		return mRootView;
	}

	/**
	 * Every resume reloads page 1, so the list is refetched and paging starts again from the first
	 * page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//获取数据
		initData();
	}
	
	private void initData() {
		//获取数据
		getData();
	}

	private void getData() {
		//每次访问用新建的参数
		requestData(getRequestParams(),1);
	}
	
	/*
	 * 执行访问并解析数据
	 */
	public void requestData(RequestParams params, final int page){
		//添加页码参数
		params.addBodyParameter("one_page", "20");
		// The params are new for each call, so "page" is sent once.
		params.addBodyParameter("page", page+"");
		//执行访问
		HttpHelper.postDataWithTokenUid("app/order", params, new HttpHelper.OnSuccessListener(){

			@Override
			public void processData(String json) {
				Log.i("BaseMallOrderFragment", json);
				// The whole response is parsed into OrderListInfo, and a result of 0 is the
				// success case. Any other result is shown as a toast of the result number followed
				// by errmsg, e.g. result 3 gives "3" then the message.
				OrderListInfo orderInfo = GsonTools.changeGsonToBean(json, OrderListInfo.class);
				if(orderInfo.result == 0){//访问成功
					if(page == 1){//第一页
						// Page 1 swaps in the server's list, and fillData builds a new adapter
						// over that same list object.
						orderList = orderInfo.list;
						fillData();
					}else{//加载更多
						// Loading more is enabled only after a page-1 load, which set orderList and
						// mAdapter.
						orderList.addAll(orderInfo.list);
						//通知adapter更新数据
						mAdapter.notifyDataSetChanged();
					}
					//判断是否当前订单已加载完
					if(orderList.size() < orderInfo.total){
						// Example: with total 45, page 1 leaves 20 held and page 2 leaves 40, so
						// load-more stays on. Page 3 brings it to 45, and load-more is turned off.
						xlv_mallorder_all.setPullLoadEnable(true);
					}else{
						xlv_mallorder_all.setPullLoadEnable(false);
					}
					//保存页码
					currentPage = orderInfo.page;
				}else{
					//提示错误信息
					Toast.makeText(UIUtils.getContext(), orderInfo.result+orderInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
				//隐藏loading页面
				page_loading.setVisibility(View.GONE);
				//隐藏xlv刷新和进度条
				UIUtils.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// On success, onLoad runs through UIUtils.runOnUiThread with 500 as its
						// second argument, while the failure path below calls it directly.
						xlv_mallorder_all.onLoad();
					}
				}, 500);
			}
			
		}, new HttpHelper.OnFailureListener(){

			// On failure, orderList and currentPage are left unchanged, so the next pull-up asks
			// for the same page again.
			@Override
			public void onFailure() {
				//隐藏xlv刷新和进度条
				xlv_mallorder_all.onLoad();
				//隐藏loading页面
				page_loading.setVisibility(View.GONE);
			}
			
		}, getActivity());
	}
	
	/*
	 * 加载布局文件
	 */
	private void initView() {
		xlv_mallorder_all = (XListView) mRootView.findViewById(R.id.xlv_mallorder_all);
		page_loading = (RelativeLayout) mRootView.findViewById(R.id.page_loading);
		page_empty = (RelativeLayout) mRootView.findViewById(R.id.page_empty);
		//设置空页面的提示
		tv_empty = (TextView) mRootView.findViewById(R.id.tv_empty);
		tv_empty.setText(UIUtils.getResource().getString(R.string.no_order));
		iv_empty = (ImageView) mRootView.findViewById(R.id.iv_empty);
		iv_empty.setImageResource(R.drawable.ic_zanwudingdan);
		//设置监听
		xlv_mallorder_all.setXListViewListener(this);
		//设置支持刷新功能; 加载更多在第一页到了以后才打开
		xlv_mallorder_all.setPullLoadEnable(false);
		xlv_mallorder_all.setPullRefreshEnable(true);	
	}
	
	/**
	 * 为ListView填充数据
	 */
	public void fillData() {
		//数据为空，置空页面提示用户
		if(orderList == null || orderList.size() == 0){
			// A null or empty list shows the empty-state page; otherwise that page is hidden with
			// INVISIBLE.
			page_empty.setVisibility(View.VISIBLE);
		}else{
			page_empty.setVisibility(View.INVISIBLE);
		}
		// 设置Adapter
		mAdapter = new MyOrderAdapter(orderList);
		// The adapter keeps the orderList reference rather than a copy. That is why load-more can
		// append to orderList and then just call notifyDataSetChanged.
		xlv_mallorder_all.setAdapter(mAdapter);
		//设置item的点击监听
		xlv_mallorder_all.setOnItemClickListener(this);
	}
	
	class MyOrderAdapter extends BaseAdapter{
		private List<OrderInfo> datas;
		
		public MyOrderAdapter(List<OrderInfo> datas){
			this.datas = datas;
		}
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply row positions.
			return position;
		}

		/**
		 * Rows are read from this adapter's own datas list, which is the fragment's orderList, and
		 * each new holder is built with the hosting activity.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MallOrderHolder holder;
			//优化方案（重用）
			if (convertView == null) {
				//item找不到缓存，创建新的部分
				holder = new MallOrderHolder(getActivity());
			}else {
				//item的view可以重用
				holder = (MallOrderHolder) convertView.getTag();
			}
			//填充数据
			if(datas.size() != 0)
				holder.refreshView(datas.get(position));
			//获取页面
			return holder.getContentView();
		}
	}

	// item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is one higher than the orderList index: tapping position 1 opens
		// orderList.get(0).
		OrderInfo orderInfo = orderList.get(position-1);
		// 跳转
		Intent intent = new Intent(UIUtils.getContext(),
				OrderDetailsActivity.class);
		intent.putExtra("oid", orderInfo.oid);
		// The activity is started from UIUtils.getContext() rather than from this fragment, with
		// FLAG_ACTIVITY_NEW_TASK set, and the order's oid goes in the "oid" extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UIUtils.getContext().startActivity(intent);
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		// Pull-down always restarts at page 1 with new params, so the response replaces the list.
		requestData(getRequestParams(),1);
	}
	
	//上拉加载更多
	@Override
	public void onLoadMore() {
		// Asks for the page after the last one the server returned, e.g. currentPage 2 requests
		// page 3.
		requestData(getRequestParams(), currentPage + 1);
	}
	/**
	 * Called for every request, including each resume, refresh and load-more. requestData adds
	 * one_page and page to whatever it returns, so the subclass supplies only the other body
	 * parameters.
	 */
	protected abstract RequestParams getRequestParams();
}
