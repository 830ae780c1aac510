/*
 * Shows a paged goods list. The arguments give a catid and optional kind, brand, model and
 * capacity filters, and requestData posts these with a page number to app/mall/catelist, 20 items
 * per page. Each reply is parsed into MallCateListInfo. A page-1 reply replaces goodsList and
 * builds the adapter, while later pages are appended and the adapter is notified. Pulling down
 * asks for page 1 again and pulling up asks for currentPage + 1. Load-more is switched off once
 * the list holds total items. Tapping a row opens GoodsDetailActivity with that item's gid and
 * zhekou.
 */
package com.belrolix.belrolix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.GoodsDetailActivity;
import com.belrolix.belrolix.domain.Goods;
import com.belrolix.belrolix.domain.MallCateListInfo;
import com.belrolix.belrolix.holder.PocketMallGoodsHolder;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MallGoodsListFragment extends Fragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView xlv_goods;
	private View mRootView;
	/**
	 * A page-1 reply replaces this list outright, and the adapter reads it through the field, so
	 * it always shows the latest list.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();
	private GoodsAdapter mGoodsAdapter;

	private String kindId;
	private String brandId;
	private String modelId;
	private String capacityId;
	private String catid;
	/**
	 * The last page number the server confirmed; load-more asks for the page after it.
	 */
	private int currentPage = 1;
	private RelativeLayout page_loading;
	private RelativeLayout page_empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Arguments must be set. catid is always sent, and the other ids are sent only when
		// present.
		Bundle arguments = getArguments();

		kindId = arguments.getString("kind_id");
		brandId = arguments.getString("brand_id");
		modelId = arguments.getString("model_id");
		capacityId = arguments.getString("capacity_id");
		catid = arguments.getString("catid");
		mRootView = inflater.inflate(R.layout.item_goodslist, null);
		initView();
		// showLoading also starts the request for page 1, so the view is returned while already
		// fetching.
		showLoading();
		return mRootView;
	}

	private void showLoading() {
		page_loading.setVisibility(View.VISIBLE);
		requestData(1);
	}

	private void requestData(final int page) {
		RequestParams params = new RequestParams();

		params.addBodyParameter("one_page", "20");
		params.addBodyParameter("catid", catid);
		params.addBodyParameter("page", page + "");
		// Each filter id is added only when it is non-null, so absent filters are left off the
		// request instead of being sent empty.
		if (kindId != null) {
			params.addBodyParameter("kind_id", kindId);
		}
		if (brandId != null) {
			params.addBodyParameter("brand_id", brandId);
		}
		if (modelId != null) {
			params.addBodyParameter("model_id", modelId);
		}

		if (capacityId != null) {
			params.addBodyParameter("capacity_id", capacityId);
		}

		HttpHelper.postData("app/mall/catelist", params,
				new HttpHelper.OnSuccessListener() {
					@Override
					public void processData(String json) {

						Log.i("MallGoodsListFragment", json);
						MallCateListInfo cateListInfo = GsonTools
								.changeGsonToBean(json, MallCateListInfo.class);
						// A result of 0 means success; any other value shows errmsg in a toast.
						if (cateListInfo.result == 0) {
							// Page 1 replaces the list and builds a fresh adapter, which also
							// resets the view after a refresh. Later pages append to the existing
							// list and notify the adapter set up for page 1.
							if (page == 1) {
								goodsList = cateListInfo.list;
								fillData();
							} else {
								goodsList.addAll(cateListInfo.list);
								mGoodsAdapter.notifyDataSetChanged();
							}
							
							// When the list is empty, this hides the spinner, ends the list's
							// loading state and returns before the paging check; fillData has
							// already shown page_empty.
							if(goodsList == null || goodsList.size() == 0){
								page_loading.setVisibility(View.INVISIBLE);
								xlv_goods.onLoad();
								return;
							}
							
							// Example: with total 45 and 40 items loaded, load-more stays on; once
							// the third page brings the list to 45, it is switched off.
							if (goodsList.size() < cateListInfo.total) {
								xlv_goods.setPullLoadEnable(true);
							} else {
								xlv_goods.setPullLoadEnable(false);
							}
							// The page number is taken from the reply rather than from the
							// request, so the next load-more follows the server's page.
							currentPage = cateListInfo.page;
						} else {
							Toast.makeText(getActivity(), cateListInfo.errmsg,
									Toast.LENGTH_SHORT).show();
						}
						// Both the success and error paths end here by hiding the spinner and
						// calling xlv_goods.onLoad().
						page_loading.setVisibility(View.INVISIBLE);
						xlv_goods.onLoad();
					}
				}, new HttpHelper.OnFailureListener() {

					@Override
					public void onFailure() {
						// On failure the same cleanup runs, and goodsList and currentPage stay
						// unchanged, so pulling up again retries the same page.
						page_loading.setVisibility(View.INVISIBLE);
						xlv_goods.onLoad();
					}
				});
	}

	private void fillData() {
		//页面没有数据的情况
		if(goodsList == null || goodsList.size() == 0){
			page_empty.setVisibility(View.VISIBLE);
		}else{
			
			// The adapter and listeners are attached only when there is data, so an empty first
			// page leaves the list without them.
			mGoodsAdapter = new GoodsAdapter();
			xlv_goods.setAdapter(mGoodsAdapter);
			xlv_goods.setXListViewListener(this);
			
			xlv_goods.setOnItemClickListener(this);
		}
	}

	private void initView() {
		page_loading = (RelativeLayout) mRootView
				.findViewById(R.id.page_loading);
		page_empty = (RelativeLayout) mRootView
				.findViewById(R.id.page_empty);

		xlv_goods = (XListView) mRootView.findViewById(R.id.xlv_goods);

		// Both pull directions start enabled; the success handler later turns load-more off once
		// every item is loaded.
		xlv_goods.setPullRefreshEnable(true);
		xlv_goods.setPullLoadEnable(true);

	}

	public View getRootView() {
		return mRootView;
	}

	@Override
	public void onRefresh() {
		requestData(1);
	}

	@Override
	public void onLoadMore() {
		// Example: after page 2 arrives, currentPage is 2 and this asks for page 3.
		requestData(currentPage + 1);

	}

	class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// This reads the field on every call, so it follows whichever list the latest page-1
			// reply set.
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PocketMallGoodsHolder holder;
			if (convertView == null) {
				holder = new PocketMallGoodsHolder();
			} else {
				// A recycled row reuses the holder stored in that view's tag.
				holder = (PocketMallGoodsHolder) convertView.getTag();
			}
			holder.refreshView(goodsList.get(position));
			return holder.getContentView();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(UIUtils.getContext(),
				GoodsDetailActivity.class);
		// position 0 是列表头部
		Goods goods = goodsList.get(position - 1);
		
		// The gid and zhekou of the tapped item are passed as extras under the same names.
		String gid = goods.gid;
		String zhekou = goods.zhekou;
		
		intent.putExtra("gid", gid);
		intent.putExtra("zhekou", zhekou);
		
		startActivity(intent);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		
		super.onHiddenChanged(hidden);
		// Hiding the fragment ends the StatService page named after this class, and showing it
		// starts that page again.
		if(hidden){
			StatService.onPageEnd(getActivity(), "MallGoodsListFragment");
		}else{
			StatService.onPageStart(getActivity(), "MallGoodsListFragment");
		}
	}
}
