/*
 * Shows a shop's details and a paged list of its reviews. initData sends two independent requests.
 * "app/supplier/info" fills the header and sets shop, which the phone click needs.
 * "app/supplier/pingjia" loads reviews 20 per page into evaluationList. Pull-to-refresh reloads
 * page 1, replacing the list and building a new adapter; load-more asks for currentPage + 1 and
 * appends. Load-more is switched off once the list holds total items, and every response,
 * including a failure, ends with onLoad so the list leaves its loading state.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Cate;
import com.belrolix.belrolix.domain.EvaluationInfo;
import com.belrolix.belrolix.domain.Shop;
import com.belrolix.belrolix.domain.ShopDetailsInfo;
import com.belrolix.belrolix.domain.ShopEvaluationInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.belrolix.belrolix.view.XListView;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 店铺详情: 店铺信息、服务项目和评论
 */
public class StoresDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private Button bt_left;
	private TextView tv_title;
	private ImageView iv_shop_pic;
	private TextView tv_shop_name;
	private TextView tv_shop_address;
	private TextView tv_shop_time;
	private TextView tv_score;
	private RatingBar rb_score;
	private TextView tv_shop_tel;
	private TextView tv_shop_cate;
	private TextView tv_no_evaluation;
	private XListView xlv_evaluation;
	/**
	 * Read from the "shop_id" extra in initView, so it is set before either request uses it.
	 */
	private String shop_id;
	/**
	 * Null until the shop info arrives; the phone click does nothing before then.
	 */
	private Shop shop;
	// 当前已加载到的页码
	private int currentPage = 1;
	private List<EvaluationInfo> evaluationList;
	private EvaluationAdapter evaluationAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_stores_detail);
		shop_id = getIntent().getStringExtra("shop_id");
		bt_left = (Button) findViewById(R.id.bt_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_shop_pic = (ImageView) findViewById(R.id.iv_shop_pic);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
		tv_shop_time = (TextView) findViewById(R.id.tv_shop_time);
		tv_score = (TextView) findViewById(R.id.tv_score);
		rb_score = (RatingBar) findViewById(R.id.rb_score);
		tv_shop_tel = (TextView) findViewById(R.id.tv_shop_tel);
		tv_shop_cate = (TextView) findViewById(R.id.tv_shop_cate);
		tv_no_evaluation = (TextView) findViewById(R.id.tv_no_evaluation);
		xlv_evaluation = (XListView) findViewById(R.id.xlv_evaluation);
		xlv_evaluation.setPullLoadEnable(true);
		xlv_evaluation.setPullRefreshEnable(true);
		xlv_evaluation.setXListViewListener(this);
	}

	@Override
	protected void initTitle() {
		bt_left.setVisibility(View.VISIBLE);
		tv_title.setText("店铺详情");
	}

	@Override
	protected void initData() {
		requestShopInfo();
		// Reviews start loading from page 1 at the same time, without waiting for the shop info.
		requestEvaluation(1);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		tv_shop_tel.setOnClickListener(this);
	}

	// 获取店铺信息
	private void requestShopInfo() {
		Dialog loadingDialog = UIUtils.createLoadingDialog(this, "拼命加载中...");
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_id", shop_id);
		HttpHelper.postData("app/supplier/info", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String result) {
				Log.i("StoresDetailActivity", result);
				ShopDetailsInfo shopDetailsInfo = GsonTools.changeGsonToBean(result, ShopDetailsInfo.class);
				// A result of 0 means success; otherwise errmsg is toasted and the header stays
				// empty.
				if (shopDetailsInfo.result == 0) {
					fillShopInfo(shopDetailsInfo);
				} else {
					Toast.makeText(StoresDetailActivity.this, shopDetailsInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, loadingDialog);
	}

	private void fillShopInfo(ShopDetailsInfo shopDetailsInfo) {
		shop = shopDetailsInfo.info;
		// 显示第一张店铺图片
		if (shopDetailsInfo.shop_pic != null && shopDetailsInfo.shop_pic.size() > 0) {
			ImageLoader.getInstance().displayImage(shopDetailsInfo.shop_pic.get(0).pic_big, iv_shop_pic,
					UIUtils.getImageOptions());
		}
		tv_shop_name.setText(shop.shopname);
		tv_shop_address.setText("地址：" + shop.city_name + shop.area_name + shop.address);
		tv_shop_time.setText("营业时间：" + shop.hours);
		tv_score.setText("综合评分" + shop.score + "分");
		// The score string is parsed as a float for the rating bar, so "4.5" becomes 4.5f; a value
		// that is not a number throws here.
		rb_score.setRating(Float.parseFloat(shop.score));
		tv_shop_tel.setText("电话：" + shop.tel);
		// 服务项目
		StringBuilder sb = new StringBuilder();
		if (shopDetailsInfo.shop_cate != null) {
			for (Cate cate : shopDetailsInfo.shop_cate) {
				// The separator goes only between names: categories A, B and C give "A、B、C", and
				// no categories leave only the label.
				if (sb.length() > 0) {
					sb.append("、");
				}
				sb.append(cate.name);
			}
		}
		tv_shop_cate.setText("服务项目：" + sb.toString());
	}

	// 获取店铺评论列表
	private void requestEvaluation(final int page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_id", shop_id);
		params.addBodyParameter("page", page + "");
		// Reviews are requested in fixed pages of 20.
		params.addBodyParameter("one_page", "20");
		HttpHelper.postData("app/supplier/pingjia", params, new HttpHelper.OnSuccessListener() {

			@Override
			public void processData(String result) {
				Log.i("ShopEvaluationInfo", result);
				ShopEvaluationInfo shopEvaluationInfo = GsonTools.changeGsonToBean(result, ShopEvaluationInfo.class);
				if (shopEvaluationInfo.result == 0) {
					// Page 1 replaces the list and builds a fresh adapter in fillEvaluation. Later
					// pages append to the list the adapter already reads, so notifyDataSetChanged
					// is enough.
					if (page == 1) {
						evaluationList = shopEvaluationInfo.list;
						fillEvaluation();
					} else {
						// 加载更多
						evaluationList.addAll(shopEvaluationInfo.list);
						evaluationAdapter.notifyDataSetChanged();
					}
					// Checked after both branches: with no reviews, the loading state is ended and
					// the pull-load and page settings below are skipped.
					if (evaluationList == null || evaluationList.size() == 0) {
						xlv_evaluation.onLoad();
						return;
					}
					// With a total of 45, the list holds 20 after page 1 and 40 after page 2, so
					// load-more stays on; after page 3 it holds 45 and load-more is switched off.
					if (evaluationList.size() < shopEvaluationInfo.total) {
						xlv_evaluation.setPullLoadEnable(true);
					} else {
						// 数据已加载完成
						xlv_evaluation.setPullLoadEnable(false);
					}
					// The page is taken from the server's response rather than the page that was
					// requested.
					currentPage = shopEvaluationInfo.page;
				} else {
					Toast.makeText(StoresDetailActivity.this, shopEvaluationInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
				xlv_evaluation.onLoad();
			}
		}, new HttpHelper.OnFailureListener() {
			@Override
			public void onFailure() {
				xlv_evaluation.onLoad();
			}
		});
	}

	/**
	 * When page 1 is empty, this shows the no-reviews text and switches off load-more without
	 * setting an adapter.
	 */
	private void fillEvaluation() {
		if (evaluationList == null || evaluationList.size() == 0) {
			tv_no_evaluation.setVisibility(View.VISIBLE);
			xlv_evaluation.setPullLoadEnable(false);
			return;
		}
		tv_no_evaluation.setVisibility(View.GONE);
		// The adapter reads the activity's evaluationList field on every call, so it always uses
		// the latest list object.
		evaluationAdapter = new EvaluationAdapter();
		xlv_evaluation.setAdapter(evaluationAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.tv_shop_tel:
			if (shop != null) {
				// 打开拨号界面
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.tel));
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		requestEvaluation(1);
	}

	@Override
	public void onLoadMore() {
		requestEvaluation(currentPage + 1);
	}

	/**
	 * 评论内容适配器
	 */
	class EvaluationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the outer evaluationList at call time rather than keeping its own copy.
			return evaluationList.size();
		}

		@Override
		public Object getItem(int position) {
			return evaluationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row's views are found once, when the row is inflated, and reused through the
			// tag when the row is recycled.
			if (convertView == null) {
				convertView = View.inflate(UIUtils.getContext(), R.layout.item_storesdetail_evaluation, null);
				holder = new ViewHolder();
				holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_evaluation_content = (TextView) convertView.findViewById(R.id.tv_evaluation_content);
				holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
				holder.rating_user = (RatingBar) convertView.findViewById(R.id.rating_user);
				holder.rl_reply = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
				holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EvaluationInfo evaluationInfo = evaluationList.get(position);
			holder.tv_evaluation_content.setText(evaluationInfo.pingjia);
			holder.tv_nickname.setText(evaluationInfo.nickname);
			holder.tv_service_name.setText("服务店铺： " + evaluationInfo.shopname);
			ImageLoader.getInstance().displayImage(evaluationInfo.avatar_big, holder.iv_user_head,
					UIUtils.getCircleImageOptions());
			// dateline is a numeric string, parsed as a long and formatted by
			// UIUtils.DateFormatYMDHms.
			holder.tv_time.setText(UIUtils.DateFormatYMDHms(Long.parseLong(evaluationInfo.dateline)));
			holder.rating_user.setRating(Float.parseFloat(evaluationInfo.score));
			// 2 表示店铺已回复
			if (evaluationInfo.is_reply == 2) {
				holder.rl_reply.setVisibility(View.VISIBLE);
				holder.tv_reply_content.setText(evaluationInfo.reply_txt);
			} else {
				// Hidden explicitly because a recycled row may still show the reply of the item it
				// last displayed.
				holder.rl_reply.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Static, so a holder keeps no reference to the activity.
	 */
	static class ViewHolder {
		ImageView iv_user_head;
		TextView tv_nickname;
		TextView tv_time;
		TextView tv_evaluation_content;
		TextView tv_service_name;
		RatingBar rating_user;
		RelativeLayout rl_reply;
		TextView tv_reply_content;
	}
}
