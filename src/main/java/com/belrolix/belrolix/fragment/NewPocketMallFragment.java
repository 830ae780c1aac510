/*
 * Shows the mall's category screen as two linked lists: the left list holds three fixed section
 * titles and the right list shows the categories of the selected section. onCreateView finds the
 * views and then posts a request for the category data. On a zero result code the reply is split
 * into a position-keyed map and the first section is shown. Clicking a left entry swaps the right
 * list's adapter, and clicking a right entry opens MallGoodsActivity for that category. A failed
 * request reveals an error panel whose button repeats the request.
 */
package com.belrolix.belrolix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.MallGoodsActivity;
import com.belrolix.belrolix.adapter.MyAdapter;
import com.belrolix.belrolix.adapter.SubAdapter;
import com.belrolix.belrolix.domain.Cate;
import com.belrolix.belrolix.domain.MallCateInfo;
import com.belrolix.belrolix.fragment.HomeFragment.RefreshListener;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.http.HttpHelper.OnFailureListener;
import com.belrolix.belrolix.http.HttpHelper.OnSuccessListener;
import com.belrolix.belrolix.pulltorefresh.PullToRefreshLayout;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewPocketMallFragment extends Fragment implements OnClickListener{
	
	private View mView;
	private LinearLayout ll_left_layout;
	/**
	 * Keys 0, 1 and 2 are left-list positions, matched to the beauty, repair and tire lists of the
	 * reply. The left list gets its click listener only in fillData, so no click reads this map
	 * before it is filled.
	 */
	private HashMap<Integer, List<Cate>> mRightGoods;
	private List<String> leftTitles = new ArrayList<String>();
	private SubAdapter subAdapter;
	private MyAdapter myAdapter;
	private ListView mLeftListView;
	private ListView mRightListView;
	private RefreshListener refreshListener;
	private PullToRefreshLayout refresh_view;
	private RelativeLayout page_error;//加载失败时显示的布局
	private Button bt_overloading;//重新加载Button
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_new_pocketmall, container, false);
		// initView must run before requestData, since requestData touches page_error, which
		// initView looks up.
		initView();
		requestData();
		return mView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Records whether the fragment is hidden under the "isHidden" key; this class never reads
		// it back.
		outState.putBoolean("isHidden", isHidden());
		super.onSaveInstanceState(outState);
	}
	
	private void requestData() {
		// The error panel is hidden on every attempt, including retries from bt_overloading, so it
		// reappears only if this request fails.
		page_error.setVisibility(View.INVISIBLE);
		String urlString = "app/mall/cate";
		RequestParams params = new RequestParams();
		HttpHelper.postData(urlString, params, new OnSuccessListener() {
			@Override
			public void processData(String json) {
				//解析数据
				MallCateInfo mallCateInfo = GsonTools.changeGsonToBean(json, MallCateInfo.class);
				// A nonzero result code leaves both lists as they were and shows no error panel;
				// only the failure callback shows it.
				if(mallCateInfo.result==0){
					fillData(mallCateInfo);
					// Order matters: showFirstItem reads mRightGoods, which fillData has just
					// rebuilt.
					showFirstItem();
				}
			}
		}, new OnFailureListener() {
			@Override
			public void onFailure() {
				page_error.setVisibility(View.VISIBLE);
			}
		});
	}
	
	// 准备右边ListView的数据并设置左边ListView的点击事件
	private void fillData(final MallCateInfo mallCateInfo) {
		// A fresh map on each response replaces the data from any earlier request.
		mRightGoods = new HashMap<Integer, List<Cate>>();
		mRightGoods.put(0, mallCateInfo.beauty);
		mRightGoods.put(1, mallCateInfo.repair);
		mRightGoods.put(2, mallCateInfo.tire);
		mLeftListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(parent.getAdapter() instanceof MyAdapter){
					myAdapter.setSelectItem(position);
					myAdapter.notifyDataSetChanged();
					// The right list is hidden here, and the block below makes it visible again
					// with the chosen section's adapter.
					mRightListView.setVisibility(View.INVISIBLE);
					
					if (mRightListView.getVisibility() == View.INVISIBLE) {
						mRightListView.setVisibility(View.VISIBLE);
						// If the reply held no list for this section, subAdapter keeps the
						// previous section's adapter, and that adapter is set again.
						if (mRightGoods.get(position) != null) {
							subAdapter = new SubAdapter(getActivity(), mRightGoods.get(position));
						}
						if (subAdapter != null) {
							mRightListView.setAdapter(subAdapter);
							subAdapter.notifyDataSetChanged();
							mRightListView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Reads from subAdapter, the adapter assigned just above; for
									// example, after a click on left position 2, item 0 here is
									// the first tire category.
									String catid = ((Cate) subAdapter.getItem(position)).catid;
									String cateName = ((Cate) subAdapter.getItem(position)).name;
									Intent i = new Intent(UIUtils.getContext(), MallGoodsActivity.class);
									i.putExtra("cate_name", cateName);
									i.putExtra("catid", catid);
									startActivity(i);
								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Selects left position 0 and shows its categories, and does nothing if myAdapter is null.
	 * mRightGoods must already be filled, or get(0) on the null map throws a NullPointerException.
	 */
	public void showFirstItem() {
		if (myAdapter != null) {
			myAdapter.setSelectItem(0);
			myAdapter.notifyDataSetChanged();
			mRightListView.setVisibility(View.VISIBLE);
			subAdapter = new SubAdapter(getActivity(), mRightGoods.get(0));
			mRightListView.setAdapter(subAdapter);
			subAdapter.notifyDataSetChanged();
			mRightListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// catid comes from the list's own adapter and the name from subAdapter; both
					// are the adapter set above until a left click replaces it and this listener.
					String catid = ((Cate)parent.getAdapter().getItem(position)).catid;
					Intent i = new Intent(UIUtils.getContext(), MallGoodsActivity.class);
					String cateName = ((Cate) subAdapter.getItem(position)).name;
					i.putExtra("cate_name", cateName);
					i.putExtra("catid", catid);
					startActivity(i);
				}
			});
		}
	}
	
	private void initView() {
		ViewUtils.inject(this, mView);
		initTitle();
		mLeftListView = (ListView) mView.findViewById(R.id.lv_left);
		mRightListView = (ListView) mView.findViewById(R.id.lv_right);
		ll_left_layout = (LinearLayout) mView.findViewById(R.id.ll_left_layout);		

		// The left-list entries come from initArrayData, so their positions 0 to 2 must keep the
		// same order as the keys used in fillData.
		myAdapter = new MyAdapter(getActivity(), initArrayData());
		mLeftListView.setAdapter(myAdapter);
		
		page_error=(RelativeLayout) mView.findViewById(R.id.page_error);
		bt_overloading=(Button) mView.findViewById(R.id.bt_overloading);
		bt_overloading.setOnClickListener(this);
	}	

	/**
	 * Fills the field list with the three titles; a recreated view starts it again.
	 */
	private List<String> initArrayData() {
		leftTitles.clear();
		leftTitles.add("美容服务");
		leftTitles.add("快修快保");
		leftTitles.add("轮胎服务");
		return leftTitles;
	}

	private void initTitle() {
		TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
		tv_title.setText("口袋商城");
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the retry button is registered with this listener.
		switch (v.getId()) {
		case R.id.bt_overloading:
			requestData();
			break;
		}
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each visibility change sends a page start or page end statistic, using the class name as
		// the page label.
		if(hidden){
			StatService.onPageEnd(getActivity(), "NewPocketMallFragment");//百度统计
			System.out.println("=============================NewPocketMallFragment onPageEnd");
		}else{
			StatService.onPageStart(getActivity(), "NewPocketMallFragment");//百度统计
			System.out.println("=============================NewPocketMallFragment onPageStart");
		}
	}	
}
