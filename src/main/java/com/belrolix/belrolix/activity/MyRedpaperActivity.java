/*
 * Shows the user's red packets in an XListView, fetched from the app/redpaper endpoint in pages of
 * 20. Pull-to-refresh reloads page 1, and load-more asks for the page after the last one the
 * server reported. requestData parses each reply into redpaperList, which the activity shares with
 * RedpaperAdapter, and fillData chooses between the empty placeholder and a new adapter. Each row
 * shows the amount, the scope and the validity dates. Expired rows also get a delete button that
 * posts the packet's urid and drops the row when the server reports success.
 */
package com.belrolix.belrolix.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Redpaper;
import com.belrolix.belrolix.domain.RedpaperList;
import com.belrolix.belrolix.domain.ResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 我的红包页面
 * 
 */
public class MyRedpaperActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private Button bt_left;
	private RedpaperAdapter mAdapter;
	private RelativeLayout page_empty;
	private XListView lv_redpaper;
	/**
	 * Null until the first successful reply. RedpaperAdapter reads this list directly, so every
	 * change to it must be followed by notifyDataSetChanged.
	 */
	private List<Redpaper> redpaperList;
	private ImageView iv_empty;
	/**
	 * Taken from the page number in the server's reply rather than the page that was asked for.
	 */
	private int currentPage = 1;// 当前加载的是第几页,初始化为1

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_redpaper);
		lv_redpaper = (XListView) findViewById(R.id.lv_redpaper);

		page_empty = (RelativeLayout) findViewById(R.id.page_empty);
		TextView tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText(UIUtils.getResource().getString(R.string.no_redpaper));
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		iv_empty.setImageResource(R.drawable.ic_no_redpaper);

		// Loading more is enabled once a page shows that the server holds more
		lv_redpaper.setPullLoadEnable(false);
		lv_redpaper.setPullRefreshEnable(true);
		lv_redpaper.setXListViewListener(this);
	}

	@Override
	protected void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的红包");

		bt_left = (Button) findViewById(R.id.bt_left);
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		requestData(1);
	}

	/**
	 * Both the success path and the failure path end with lv_redpaper.onLoad(), so the refresh or
	 * load-more indicator stops whatever the outcome.
	 */
	private void requestData(int page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("one_page", "20");
		params.addBodyParameter("page", page + "");
		HttpHelper.postDataWithTokenUid("app/redpaper", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String result) {
				Log.i("MyRedpaperActivity", result);
				RedpaperList redList = GsonTools.changeGsonToBean(result, RedpaperList.class);
				if (redList.result == 0) {
					// Page 1 replaces the list and builds a new adapter. Later pages append to the
					// existing list; loading more is only enabled after a non-empty first page has
					// created the adapter.
					if (page == 1) {
						redpaperList = redList.list;
						fillData();
					} else {
						redpaperList.addAll(redList.list);
						mAdapter.notifyDataSetChanged();
					}
					// On an empty result this ends the indicator and returns early, so the pull-load
					// flag and currentPage keep their previous values.
					if (redpaperList == null || redpaperList.size() == 0) {
						lv_redpaper.onLoad();
						return;
					}
					// Example: with total 45, the list holds 40 after pages 1 and 2, so load-more
					// stays on. After page 3 it holds 45, so load-more is turned off.
					if (redpaperList.size() < redList.total) {
						lv_redpaper.setPullLoadEnable(true);
					} else {
						lv_redpaper.setPullLoadEnable(false);
					}
					currentPage = redList.page;
				} else {
					// A nonzero result only shows the server's errmsg, leaving the list, the
					// adapter and currentPage as they were.
					Toast.makeText(MyRedpaperActivity.this, redList.errmsg, Toast.LENGTH_SHORT).show();
				}
				lv_redpaper.onLoad();
			}
		}, new HttpHelper.OnFailureListener() {
			@Override
			public void onFailure() {
				lv_redpaper.onLoad();
			}
		}, MyRedpaperActivity.this);
	}

	private void fillData() {
		// For an empty list only the placeholder is shown and no adapter is set; an adapter
		// from an earlier page is told that its rows are gone.
		if (redpaperList == null || redpaperList.size() == 0) {
			page_empty.setVisibility(View.VISIBLE);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			page_empty.setVisibility(View.INVISIBLE);
			mAdapter = new RedpaperAdapter();
			lv_redpaper.setAdapter(mAdapter);
		}
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Takes its row count and items straight from the activity's redpaperList instead of a copy of
	 * its own.
	 */
	class RedpaperAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return redpaperList.size();
		}

		@Override
		public Object getItem(int position) {
			return redpaperList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The lint suppression covers the View.setAlpha calls further down.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the view's tag, so the findViewById lookups
			// run only when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(MyRedpaperActivity.this, R.layout.item_listview_redpaper, null);
				holder = new ViewHolder();
				holder.tv_redpaper_money = (TextView) convertView.findViewById(R.id.tv_redpaper_money);
				holder.tv_isall = (TextView) convertView.findViewById(R.id.tv_isall);
				holder.tv_cate = (TextView) convertView.findViewById(R.id.tv_cate);
				holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
				holder.tv_delete_redpaper = (TextView) convertView.findViewById(R.id.tv_delete_redpaper);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Redpaper redpaper = redpaperList.get(position);

			holder.tv_redpaper_money.setText(redpaper.money + "");
			if (redpaper.is_all == 0) {// 不通用
				holder.tv_isall.setText(getResources().getString(R.string.redpaper_not_isall));
			} else {// 通用
				holder.tv_isall.setText(getResources().getString(R.string.redpaper_isall));
			}
			if (redpaper.catelist_txt == null) {
				holder.tv_cate.setText("使用服务：" + "所有商品");
			} else {
				holder.tv_cate.setText("使用服务：" + redpaper.catelist_txt);
			}

			if (redpaper.is_all_shop == 0) {
				holder.tv_shop.setText("使用店铺：" + "部分店铺");
			} else {
				holder.tv_shop.setText("使用店铺：" + "所有店铺");
			}

			// Both fields must hold numeric strings, because Long.parseLong throws
			// NumberFormatException on anything else and the row is never drawn.
			holder.tv_time.setText("有效期：" + UIUtils.DateFormatYMD(Long.parseLong(redpaper.use_starttime)) + " 至 " + UIUtils.DateFormatYMD(Long.parseLong(redpaper.use_endttime)));
			// When guo is 1 the packet is expired. The row is greyed out and the delete button is
			// shown. Other rows hide the button and get back the layout's colours.
			if (redpaper.guo == 1) {// 已过期
				holder.tv_isall.setTextColor(getResources().getColor(R.color.color_radio_normal));
				holder.tv_redpaper_money.setTextColor(getResources().getColor(R.color.color_radio_normal));
				// tv_rmb is never looked up from the layout
				if (holder.tv_rmb != null) {
					holder.tv_rmb.setTextColor(getResources().getColor(R.color.color_radio_normal));
				}
				holder.tv_delete_redpaper.setVisibility(View.VISIBLE);
				convertView.setAlpha(0.7f);
			} else {
				// A recycled view may still carry the grey colours and lowered alpha of an expired
				// row, so a valid row sets every one of them back.
				holder.tv_isall.setTextColor(0xFF333333);
				holder.tv_redpaper_money.setTextColor(0xFFFF3300);
				holder.tv_delete_redpaper.setVisibility(View.GONE);
				convertView.setAlpha(1f);
			}
			// The listener is replaced on each bind. It therefore acts on the redpaper and
			// position of the row most recently drawn into this view.
			holder.tv_delete_redpaper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {// 删除红包
					RequestParams params = new RequestParams();
					params.addBodyParameter("urid", redpaper.urid);
					HttpHelper.postDataWithTokenUid("app/redpaper/del", params, new HttpHelper.OnSuccessListener() {
						@Override
						public void processData(String result) {
							ResultInfo resultInfo = GsonTools.changeGsonToBean(result, ResultInfo.class);
							if (resultInfo.result == 0) {
								// Removes by the position captured when the row was bound, then
								// redraws through the shared adapter.
								redpaperList.remove(position);
								mAdapter.notifyDataSetChanged();
							}
						}
					}, new HttpHelper.OnFailureListener() {
						@Override
						public void onFailure() {
						}
					}, MyRedpaperActivity.this);
				}
			});

			return convertView;
		}
	}

	/**
	 * tv_rmb is never assigned in getView, so it stays null.
	 */
	static class ViewHolder {
		TextView tv_redpaper_money;// 红包金额
		TextView tv_isall;// 是否通用
		TextView tv_rmb;
		TextView tv_cate;// 使用服务
		TextView tv_shop;// 使用店铺
		TextView tv_time;// 有效期
		TextView tv_delete_redpaper;// 删除
	}

	@Override
	public void onRefresh() {
		// Asking for page 1 sends the reply down the replace branch, which rebuilds the adapter
		// from scratch.
		requestData(1);
	}

	@Override
	public void onLoadMore() {
		// Reached only while load-more is enabled, which requestData allows only when fewer rows
		// are held than the server's total.
		requestData(currentPage + 1);
	}
}
