/*
 * Shows one product's details, fetched by the id passed in the "gid" extra, and lets the user
 * order it, read its reviews or see the shops that carry it. initData starts the detail request,
 * and its listener stores the response in goodsDetailsInfo and goods and fills the views through
 * fillData. The buy and shop-check actions do nothing useful until goods is non-null. Four radio
 * buttons switch which of four web views is visible, each holding one HTML section of the product.
 * A receiver for the "completeOrder" broadcast closes the screen; it is registered in initData and
 * unregistered in onDestroy.
 */
package com.belrolix.belrolix.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Goods;
import com.belrolix.belrolix.domain.GoodsDetailsInfo;
import com.belrolix.belrolix.domain.NearbyShopList;
import com.belrolix.belrolix.domain.Shop;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.BitmapHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.SharedPreferencesUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.rl_goods)
	private RelativeLayout rl_goods;

	TextView tv_title;

	Button bt_left;

	@ViewInject(R.id.iv_goods)
	private ImageView iv_goods;

	@ViewInject(R.id.rb_notes)
	private RadioButton rb_notes;

	@ViewInject(R.id.rb_goods_details)
	private RadioButton rb_goods_details;

	@ViewInject(R.id.rb_process)
	private RadioButton rb_process;

	@ViewInject(R.id.rb_security)
	private RadioButton rb_security;

	@ViewInject(R.id.webview_notes)
	private WebView webview_notes;

	@ViewInject(R.id.webview_goods_details)
	private WebView webview_goods_details;

	@ViewInject(R.id.webview_process)
	private WebView webview_process;

	@ViewInject(R.id.webview_security)
	private WebView webview_security;

	@ViewInject(R.id.tv_goods_name)
	private TextView tv_goods_name;

	@ViewInject(R.id.tv_real_price)
	private TextView tv_real_price;

	@ViewInject(R.id.tv_original_price)
	private TextView tv_original_price;

	@ViewInject(R.id.tv_score)
	private TextView tv_score;

	@ViewInject(R.id.tv_evaluate_amount)
	private TextView tv_evaluate_amount;

	@ViewInject(R.id.tv_zhekou)
	private TextView tv_zhekou;

	@ViewInject(R.id.tv_buy_now)
	private TextView tv_buy_now;

	@ViewInject(R.id.iv_reserve)
	private ImageView iv_reserve;

	@ViewInject(R.id.rl_evaluation)
	private RelativeLayout rl_evaluation;

	@ViewInject(R.id.rb_stores)
	private RatingBar rb_stores;

	@ViewInject(R.id.rl_check)
	private RelativeLayout rl_check;

	/**
	 * Product id from the launching intent; it is sent with the detail request and passed on to
	 * the order and review screens.
	 */
	private String gid;
	/**
	 * Whole detail response, kept so the buy action can forward its reserve_time_list.
	 */
	private GoodsDetailsInfo goodsDetailsInfo;
	/**
	 * Copied from the product in fillData and forwarded to the order screen; it stays 0 until the
	 * details arrive.
	 */
	private int is_reserve;
	/**
	 * Null until a detail request succeeds; onClick checks it before using product fields.
	 */
	private Goods goods;
	private MyReceiver receiver;
	private List<Shop> shops;
	private String zhekou;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_goodsdetail);

		gid = getIntent().getStringExtra("gid");
		// Fills every @ViewInject field from the layout just set, so it must come after
		// setContentView; the title views have no annotation and are looked up by hand.
		ViewUtils.inject(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		bt_left = (Button) findViewById(R.id.bt_left);

		// Moves the initial focus onto the top product layout so that no child view below it takes
		// focus when the screen opens.
		rl_goods.setFocusable(true);
		rl_goods.setFocusableInTouchMode(true);
		rl_goods.requestFocus();

		rb_notes.setChecked(true);
	}

	@Override
	protected void initTitle() {
		tv_title.setText("商品详情");
		bt_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		requestData();
		createBroadcaseReceiver();
	}

	private void requestData() {
		// The loading dialog is handed to HttpHelper together with the listener rather than being
		// dismissed here.
		Dialog loadingDialog = UIUtils.createLoadingDialog(this,
				R.string.dialog_loading);
		loadingDialog.show();

		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", gid);

		HttpHelper.postData("app/goods", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String result) {
				Log.i("商品详情", result);
				// Stored in the field rather than a local, because the buy action later reads
				// reserve_time_list from it.
				goodsDetailsInfo = GsonTools.changeGsonToBean(result,
						GoodsDetailsInfo.class);
				// Any result other than 0 shows the server's errmsg and leaves goods null, so buy
				// and shop-check stay inert.
				if (goodsDetailsInfo.result == 0) {
					fillData(goodsDetailsInfo);
				} else {
					Toast.makeText(GoodsDetailActivity.this,
							goodsDetailsInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, loadingDialog);
	}

	private void fillData(GoodsDetailsInfo goodsDetailsInfo) {
		goods = goodsDetailsInfo.info;

		tv_goods_name.setText(goods.subject);

		// A floating price is shown as a range, with no struck-through original and no discount;
		// for example, price 99 and price_old 199 give "￥99~199".
		if (goods.is_float == 1) {
			tv_real_price.setText("￥" + goods.price + "~" + goods.price_old);
			tv_original_price.setVisibility(View.GONE);
			tv_zhekou.setText("无打折");
		} else {
			tv_original_price.setText("￥" + goods.price_old);
			tv_real_price.setText("￥" + goods.price);
			// OR-ing with the current flags adds the strike-through without dropping flags the
			// view already has.
			tv_original_price.getPaint().setFlags(tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tv_zhekou.setText(goods.zhekou + "折");
		}

		tv_score.setText(goods.score);
		// The score string feeds both the label and the rating bar, so it must be numeric text;
		// Float.parseFloat throws NumberFormatException otherwise.
		rb_stores.setRating(Float.parseFloat(goods.score));
		tv_evaluate_amount.setText(goods.num_pingjia + "条评论");

		is_reserve = goodsDetailsInfo.info.is_reserve;

		if (is_reserve == 1) {
			// 能预约
			iv_reserve.setVisibility(View.INVISIBLE);
		} else {
			iv_reserve.setVisibility(View.INVISIBLE);// 不能预约
		}

		Log.i("购买须知", goodsDetailsInfo.info.notes);
		Log.i("施工流程", goodsDetailsInfo.info.process);

		BitmapHelper.getBitmapUtils().display(iv_goods, goods.pic_cover);

		// Each HTML section goes into its own web view once, and onCheckedChanged only toggles
		// visibility, so switching tabs reloads nothing.
		createWebView(goodsDetailsInfo.info.notes, webview_notes);
		createWebView(goodsDetailsInfo.info.content, webview_goods_details);
		createWebView(goodsDetailsInfo.info.process, webview_process);
		createWebView(goodsDetailsInfo.info.security, webview_security);
	}

	private void createWebView(String html, WebView web) {
		// Picks the default zoom from screen density: high density (240 dpi) gets FAR, medium (160
		// dpi) gets MEDIUM, and every other density, low and extra-high included, gets CLOSE.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else {
			web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		// Loads the HTML string inline with a null base URL and UTF-8 encoding, so non-ASCII text
		// decodes correctly; relative links in the HTML have no base to resolve against.
		web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		web.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		rl_check.setOnClickListener(this);
		tv_buy_now.setOnClickListener(this);
		rl_evaluation.setOnClickListener(this);
		rb_notes.setOnCheckedChangeListener(this);
		rb_process.setOnCheckedChangeListener(this);
		rb_goods_details.setOnCheckedChangeListener(this);
		rb_security.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy_now:
			// Login state comes from a saved flag that defaults to false, so a missing flag sends
			// the user to LoginActivity.
			boolean isLogin = SharedPreferencesUtils.getBoolean(this,
					"isLogin", false);
			if (isLogin) {
				// goods is set only after the detail request succeeds; until then there is
				// nothing to order.
				if (goods == null) {
					break;
				}
				Intent intent = new Intent(UIUtils.getContext(),
						OrderConfirmActivity.class);
				intent.putExtra("gid", gid);
				intent.putExtra("subject", goods.subject);
				intent.putExtra("price", goods.price);// 底价
				intent.putExtra("price_old", goods.price_old);// 原价
				intent.putExtra("is_discount", goods.is_discount);
				intent.putExtra("discount_shop", goods.discount_shop);
				intent.putExtra("type", goods.type);
				intent.putExtra("is_reserve", is_reserve);
				// The cast selects the Serializable overload of putExtra, and it throws
				// ClassCastException if the list object is not Serializable.
				intent.putExtra("reserve_time_list",
						(Serializable) goodsDetailsInfo.reserve_time_list);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_evaluation:
			Intent intent = new Intent(UIUtils.getContext(),
					EvaluationDetailsActivity.class);
			intent.putExtra("gid", gid);
			startActivity(intent);
			break;
		case R.id.rl_check:
			// 商品详情到了才知道要查哪个商品的店铺
			if (goods != null) {
				requestShopData();
			}
			break;
		case R.id.bt_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void requestShopData() {
		RequestParams params = new RequestParams();
		// Uses the gid returned in the details rather than the intent extra, along with the last
		// saved longitude and latitude; each falls back to an empty string when nothing was saved.
		params.addBodyParameter("gid", goods.gid);
		params.addBodyParameter("my_lng", SharedPreferencesUtils.getIndexJson(
				this, "last_longitude", ""));
		params.addBodyParameter("my_lat", SharedPreferencesUtils.getIndexJson(
				this, "last_latitude", ""));
		HttpHelper.postData("app/goods/getshop", params,
				new HttpHelper.OnSuccessListener() {
					@Override
					public void processData(String result) {
						Log.i("商品店铺信息", result);
						NearbyShopList shopList = GsonTools
								.changeGsonToBean(result, NearbyShopList.class);
						if (shopList.result == 0) {
							shops = shopList.list;
							Intent intent = new Intent(UIUtils.getContext(),
									MapActivity.class);
							// The same Serializable cast rule as for reserve_time_list applies to
							// the shop list passed to MapActivity.
							intent.putExtra("shops", (Serializable) shops);
							startActivity(intent);
						} else {
							Toast.makeText(GoodsDetailActivity.this,
									shopList.errmsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, null);
	}

	private void createBroadcaseReceiver() {
		receiver = new MyReceiver();
		// Matches only the "completeOrder" action, and the receiver finishes this screen whenever
		// that broadcast arrives.
		IntentFilter filter = new IntentFilter("completeOrder");
		registerReceiver(receiver, filter);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in createBroadcaseReceiver; the field is then cleared so the
		// destroyed activity keeps no reference to the receiver.
		unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each branch acts only when its button becomes checked, hiding the other three web views
		// and showing its own; calls for a button being unchecked do nothing.
		switch (buttonView.getId()) {
		case R.id.rb_notes:
			if (isChecked) {
				webview_goods_details.setVisibility(View.GONE);
				webview_process.setVisibility(View.GONE);
				webview_security.setVisibility(View.GONE);
				webview_notes.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rb_goods_details:
			if (isChecked) {
				webview_process.setVisibility(View.GONE);
				webview_notes.setVisibility(View.GONE);
				webview_security.setVisibility(View.GONE);
				webview_goods_details.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rb_process:
			if (isChecked) {
				webview_goods_details.setVisibility(View.GONE);
				webview_notes.setVisibility(View.GONE);
				webview_security.setVisibility(View.GONE);
				webview_process.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rb_security:
			if (isChecked) {
				webview_goods_details.setVisibility(View.GONE);
				webview_notes.setVisibility(View.GONE);
				webview_process.setVisibility(View.GONE);
				webview_security.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
