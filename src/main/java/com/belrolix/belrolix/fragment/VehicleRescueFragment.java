/*
 * Shows a pull-to-refresh list of shops, fetched 20 at a time by posting to the URL in the
 * fragment's arguments along with the last stored longitude and latitude. onCreateView reads the
 * URL, wires the views and asks for page 1. A pull refresh asks for page 1 again, and load-more
 * asks for currentPage + 1. Page 1 replaces shopList and builds a new adapter, while later pages
 * append to the same list; load-more stays on only while fewer rows are held than the server's
 * total. A row's call icon opens a confirm dialog that hands the number to the dialer.
 */
package com.belrolix.belrolix.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.baidu.mobstat.StatService;
import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Shop;
import com.belrolix.belrolix.domain.VehicleRescueList;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 车辆救援页面
 */
public class VehicleRescueFragment extends Fragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private View mView;

	private RelativeLayout page_loading;
	private RelativeLayout page_empty;
	private RelativeLayout page_error;

	private String url;
	private XListView xlv_rescue;
	private List<Shop> shopList;
	private RescueAdapter mAdapter;

	private int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() is read without a null check, so the fragment must be created with an
		// arguments bundle that holds a "request_url" string.
		url = getArguments().getString("request_url");
		mView = inflater.inflate(R.layout.fragment_vehicle_rescue_list, null);
		initView();
		initData();
		return mView;
	}

	private void initView() {
		xlv_rescue = (XListView) mView.findViewById(R.id.xlv_rescue);
		page_loading = (RelativeLayout) mView.findViewById(R.id.page_loading);
		page_empty = (RelativeLayout) mView.findViewById(R.id.page_empty);
		page_error = (RelativeLayout) mView.findViewById(R.id.page_error);
		// The empty page hides its icon and shows a fixed text instead.
		mView.findViewById(R.id.iv_empty).setVisibility(View.INVISIBLE);
		((TextView)mView.findViewById(R.id.tv_empty)).setText("敬请期待");
		// Load-more starts off and is switched on only after a response shows that more rows
		// remain.
		xlv_rescue.setPullLoadEnable(false);
		xlv_rescue.setPullRefreshEnable(true);
		xlv_rescue.setXListViewListener(this);
	}

	private void initData() {
		page_loading.setVisibility(View.VISIBLE);
		requestData(1);
	}

	/**
	 * Pages start at 1. If no location has been stored yet, both coordinates are sent as empty
	 * strings.
	 */
	private void requestData(final int page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("one_page", 20 + "");// 每页显示的条数
		params.addBodyParameter("page", page + "");// 请求页的页码
		params.addBodyParameter("my_lng", SharedPreferencesUtils.getString(
				getActivity(), "last_longitude", ""));// 我的经度，百度地图
		params.addBodyParameter("my_lat", SharedPreferencesUtils.getString(
				getActivity(), "last_latitude", ""));// 我的纬度，百度地图
		HttpHelper.postData(url, params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String json) {
				Log.i("VehicleRescueFragment", json);
				VehicleRescueList vehicleRescueList = GsonTools
						.changeGsonToBean(json, VehicleRescueList.class);
				// A result of 0 means success; any other value shows the server's errmsg as a
				// toast and leaves the list as it was.
				if (vehicleRescueList.result == 0) {
					// Page 1 covers both the first load and a pull refresh. The append branch
					// relies on page 1 having set shopList and mAdapter; it is reachable only
					// after a non-empty page 1, because load-more is enabled only then.
					if (page == 1) {
						shopList = vehicleRescueList.list;
						fillData();
					} else {
						shopList.addAll(vehicleRescueList.list);
						mAdapter.notifyDataSetChanged();
					}
					// An empty list returns early, so the pull state is ended here; for page 1,
					// fillData has already hidden the loading view.
					if (shopList == null || shopList.size() == 0) {
						xlv_rescue.setPullLoadEnable(false);
						xlv_rescue.onLoad();
						return;
					}
					// With a total of 45: after page 1 the list holds 20, so load-more is on;
					// after page 2 it holds 40, still on; after page 3 it holds 45 and load-more
					// turns off.
					if (shopList.size() < vehicleRescueList.total) {
						xlv_rescue.setPullLoadEnable(true);
					} else {
						xlv_rescue.setPullLoadEnable(false);
					}
					// The page number comes from the response, so the next load-more asks for the
					// page after the one the server says it returned.
					currentPage = vehicleRescueList.page;
				} else {
					Toast.makeText(getActivity(), vehicleRescueList.errmsg,
							Toast.LENGTH_SHORT).show();
				}
				// This is reached on both the success and the error-result branches, so the
				// loading view and the pull state always end.
				page_loading.setVisibility(View.INVISIBLE);
				xlv_rescue.onLoad();
			}
		}, new HttpHelper.OnFailureListener() {

			@Override
			public void onFailure() {
				// On a failed request only the pull state and the loading view are reset; the list
				// already shown stays as it is.
				xlv_rescue.onLoad();
				page_loading.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Runs only for page 1. An empty or null list detaches any adapter and shows the empty page;
	 * otherwise a fresh adapter is bound over the current shopList.
	 */
	private void fillData() {
		if (shopList == null || shopList.size() == 0) {
			xlv_rescue.setAdapter(null);
			page_empty.setVisibility(View.VISIBLE);
			page_loading.setVisibility(View.INVISIBLE);
			return;
		}
		page_empty.setVisibility(View.GONE);
		mAdapter = new RescueAdapter();
		xlv_rescue.setAdapter(mAdapter);
		xlv_rescue.setOnItemClickListener(this);
	}

	private void showDialDialog(final String tel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// 设置dialog的消息提示的内容
		builder.setMessage("呼叫:" + tel);
		// "确定"按钮:拨打电话
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					/* 参数余下的"which":对话框上哪个按钮被点击了 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills the number into the dialer, and the user places
						// the call there.
						Intent intent = new Intent(
								Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
						startActivity(intent);
						// 关闭对话框
						dialog.dismiss();
					}
				});
		// 对话框的"取消"按钮
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 创建一个按钮都赋值 完毕的对话框
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		requestData(1);
	}

	@Override
	public void onLoadMore() {
		// currentPage is the last page the server reported, so this requests the page after it.
		requestData(currentPage + 1);
	}

	/**
	 * Reads the fragment's shopList directly, so rows appended to it appear after
	 * notifyDataSetChanged without a new adapter.
	 */
	class RescueAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shopList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: the child views are looked up once per inflated row and kept
			// in the tag.
			if (convertView == null) {
				convertView = View.inflate(UIUtils.getContext(),
						R.layout.item_listview_vehice_rescue, null);
				holder = new ViewHolder();
				holder.tv_store_name = (TextView) convertView
						.findViewById(R.id.tv_store_name);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				holder.iv_call = (ImageView) convertView
						.findViewById(R.id.iv_call);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Shop shop = shopList.get(position);
			holder.tv_store_name.setText(shop.shopname);
			holder.tv_address.setText(shop.address);
			holder.tv_price.setText(shop.price);
			holder.tv_distance.setText(shop.distance + "km");
			// A new listener is set on every bind, so a recycled row's call icon dials the shop
			// now shown and not the one shown before.
			holder.iv_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialDialog(shop.tel);
				}

			});
			return convertView;
		}

	}

	static class ViewHolder {
		TextView tv_store_name;
		ImageView iv_call;
		TextView tv_price;
		TextView tv_address;
		TextView tv_distance;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page-view statistics are reported through StatService, paired with the onPause call
		// below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
