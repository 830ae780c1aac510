/*
 * Binds one shop order row and turns its buttons into actions. refreshView stores the order and
 * its oid, fills the name, shop, paid amount and cover image, and then picks the buttons from
 * is_close, guoqi and status. onClick reads the stored order. Buy-again and evaluate open other
 * screens. Refund and cancel first ask for confirmation in a dialog, then post the oid and go to
 * the order details screen when the reply's result is 0. Pay fetches payment info first and then
 * opens the payment screen with it. refreshView must run before any click, because every handler
 * depends on the stored order.
 */
package com.belrolix.belrolix.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.activity.GoodsDetailActivity;
import com.belrolix.belrolix.activity.OrderDetailsActivity;
import com.belrolix.belrolix.activity.PayOrderActivity;
import com.belrolix.belrolix.activity.WriteEvaluationActivity;
import com.belrolix.belrolix.domain.BuyInfo;
import com.belrolix.belrolix.domain.OrderInfo;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.BitmapHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;

public class MallOrderHolder extends BaseHolder<OrderInfo> implements
		View.OnClickListener {

	@ViewInject(R.id.tv_good_name)
	private TextView tv_good_name;

	@ViewInject(R.id.tv_good_style)
	private TextView tv_good_style;

	@ViewInject(R.id.tv_store_name)
	private TextView tv_store_name;

	@ViewInject(R.id.tv_real_price)
	private TextView tv_real_price;

	@ViewInject(R.id.iv_goods)
	private ImageView iv_goods;

	@ViewInject(R.id.tv_to_pay)
	private TextView tv_to_pay;

	@ViewInject(R.id.tv_evaluate)
	private TextView tv_evaluate;

	@ViewInject(R.id.tv_to_service)
	private TextView tv_to_service;

	@ViewInject(R.id.tv_buy_again)
	private TextView tv_buy_again;

	@ViewInject(R.id.tv_refund)
	private TextView tv_refund;

	@ViewInject(R.id.tv_refunding)
	private TextView tv_refunding;

	@ViewInject(R.id.tv_cancel_order)
	private TextView tv_cancel_order;

	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;

	/**
	 * Sent as the "flag" extra to PayOrderActivity in toPayOrder.
	 */
	private static final int RIGHTNOW_PAY = 1;

	/**
	 * Set by refreshView. The click handlers read goods.gid and goods.subject from it, so it must
	 * be set before any button is tapped.
	 */
	private OrderInfo info;

	/**
	 * 订单编号
	 */
	private String oid;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * The Activity is kept as the context for the AlertDialog builders, for the loading dialog,
	 * and for the buy-again start, which adds no new-task flag.
	 */
	public MallOrderHolder(Activity context) {
		this.context = context;
	}

	@Override
	protected View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_mallorder,
				null);
		// Injection must come before initClick, because the view fields stay null until ViewUtils
		// fills them from the inflated layout.
		ViewUtils.inject(this, view);

		initClick();

		return view;
	}

	private void initClick() {
		tv_to_pay.setOnClickListener(this);
		tv_refund.setOnClickListener(this);
		tv_evaluate.setOnClickListener(this);
		tv_buy_again.setOnClickListener(this);
		tv_cancel_order.setOnClickListener(this);
	}

	@Override
	public void refreshView(OrderInfo t) {
		// t.goods and t.shop are dereferenced below, so an order missing either one throws a
		// NullPointerException here.
		info = t;
		// Cached so that cancel, refund and evaluate can send it without going back to info.
		oid = t.oid;

		// 商品名称
		tv_good_name.setText(t.goods.subject);
		// 商家名称
		tv_store_name.setText(t.shop.shopname);
		// 实付款
		tv_real_price.setText(t.money);
		// 展示图片
		BitmapHelper.getBitmapUtils().display(iv_goods, t.goods.pic_cover);

		int orderState = t.status;
		tv_order_state.setText(t.status_txt);
		// Checks run in priority order: is_close, then guoqi, then status. For example, with
		// is_close 1 and status 0 the row shows buy-again, not pay.
		if (t.is_close == 1) {
			// 显示再次购买
			showTextButton(tv_buy_again);
		} else {
			if (t.guoqi == 1) {
				// 显示申请退款
				showTextButton(tv_refund);
			} else {
				// A status outside -3..3 matches no case, so the buttons keep whatever visibility
				// they had before this call.
				switch (orderState) {
				// showTextButton hides every button, so the cancel button must be made visible
				// after it. In the other order it would be hidden again.
				case -3:
					// 显示再次购买
					showTextButton(tv_buy_again);
					// 显示取消订单
					tv_cancel_order.setVisibility(View.VISIBLE);
					break;
				case -2:
					// 显示再次购买
					showTextButton(tv_buy_again);
					break;
				case -1:
					// 正在退款
					showTextButton(tv_refunding);
					break;
				case 0:
					// 显示去支付
					showTextButton(tv_to_pay);
					break;
				// The same order applies here: the use button comes first, then cancel is revealed
				// on top of it.
				case 1:
					// 显示去使用
					showTextButton(tv_to_service);
					// 显示取消订单
					tv_cancel_order.setVisibility(View.VISIBLE);
					break;
				// Completed orders offer buy-again and also the evaluate button, which is shown
				// after the hide-all step.
				case 2:
					// 显示再次购买
					showTextButton(tv_buy_again);
					// 显示评论
					tv_evaluate.setVisibility(View.VISIBLE);
					break;
				case 3:
					// 显示再次购买
					showTextButton(tv_buy_again);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_to_pay:
			toPayOrder();
			break;
		// Started from the stored Activity, so no task flag is added.
		case R.id.tv_buy_again:
			Intent intent = new Intent(UIUtils.getContext(),
					GoodsDetailActivity.class);
			intent.putExtra("gid", info.goods.gid);
			context.startActivity(intent);
			break;
		case R.id.tv_evaluate:
			Intent intent1 = new Intent(UIUtils.getContext(),
					WriteEvaluationActivity.class);
			intent1.putExtra("oid", oid);
			// This start goes through UIUtils.getContext() instead of the Activity. The new-task
			// flag lets it succeed when that context is not an Activity.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UIUtils.getContext().startActivity(intent1);
			break;
		case R.id.tv_refund:
			showRefundDialog();
			break;
		case R.id.tv_cancel_order:
			showCancelOrderDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示是否取消订单的对话框
	 */
	private void showCancelOrderDialog() {
		// The negative button, labelled 确定, runs cancelOrder. The positive one, labelled 取消, only
		// dismisses. Because the dialog is cancelable, back also closes it without sending a
		// request.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("申请退款");
		builder.setMessage("我们会在24小时内尽快与您取得联系并处理");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrder();
				dialog.dismiss();
			}

		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("oid", oid);
		// The reply is parsed as RegisterResultInfo. result 0 counts as success, and any other
		// value shows the server's errmsg in a toast.
		HttpHelper.postDataWithTokenUid("app/order/cancel", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						Log.i("取消订单", json);
						RegisterResultInfo resultInfo = GsonTools
								.changeGsonToBean(json,
										RegisterResultInfo.class);
						if (resultInfo.result == 0) {
							Toast.makeText(context, "您已成功提交了退款申请",
									Toast.LENGTH_SHORT).show();
							// 跳转到订单详情页
							Intent intent = new Intent(context,
									OrderDetailsActivity.class);
							intent.putExtra("oid", oid);
							// The flag is added because this start goes through the context from
							// inside the HTTP callback.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, resultInfo.errmsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, context);
	}

	/**
	 * 申请退款
	 */
	private void requestRefund() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("oid", oid);
		// Same request shape as cancelOrder, with the oid sent in the body, but to the refund
		// endpoint.
		HttpHelper.postDataWithTokenUid("app/order/tui", params,
				new HttpHelper.OnSuccessListener() {

					@Override
					public void processData(String json) {
						RegisterResultInfo resultInfo = GsonTools
								.changeGsonToBean(json,
										RegisterResultInfo.class);
						// On a nonzero result the server's message is shown and the user stays on the list.
						if (resultInfo.result == 0) {
							 //跳转到正在退款的订单详情页
							Intent intent = new Intent(context, OrderDetailsActivity.class);
							intent.putExtra("oid", oid);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, resultInfo.errmsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null, context);
	}

	/**
	 * Makes exactly one of the seven buttons visible. INVISIBLE keeps each button's space, so the
	 * row layout does not shift between states. A caller that needs a second button must show it
	 * after calling this.
	 */
	private void showTextButton(TextView view) {
		tv_to_pay.setVisibility(View.INVISIBLE);
		tv_evaluate.setVisibility(View.INVISIBLE);
		tv_to_service.setVisibility(View.INVISIBLE);
		tv_buy_again.setVisibility(View.INVISIBLE);
		tv_refund.setVisibility(View.INVISIBLE);
		tv_cancel_order.setVisibility(View.INVISIBLE);
		tv_refunding.setVisibility(View.INVISIBLE);

		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 去支付订单
	 */
	private void toPayOrder() {
		// The loading dialog is handed to HttpHelper together with the listener, not dismissed in
		// this method.
		final Dialog dialog = UIUtils.createLoadingDialog(context,
				R.string.dialog_to_pay);
		dialog.show();
		RequestParams params = new RequestParams();
		// info.oid is the same value refreshView copied into oid.
		params.addBodyParameter("oid", info.oid);
		HttpHelper.postDataWithTokenUid("app/buy/payinfo", params,
				new HttpHelper.OnSuccessListener() {
					@Override
					public void processData(String json) {
						Log.i("PayInfo", json);
						BuyInfo buyInfo = GsonTools.changeGsonToBean(json,
								BuyInfo.class);
						if (buyInfo.result == 0) {
							// 返回正确的结果，跳转到支付界面
							Intent intent = new Intent(UIUtils.getContext(),
									PayOrderActivity.class);
							intent.putExtra("order_money", buyInfo.money);
							intent.putExtra("balance", buyInfo.balance);
							intent.putExtra("subject", info.goods.subject);
							intent.putExtra("oid", buyInfo.oid);
							// The cast selects the Serializable overload of putExtra. It throws
							// ClassCastException if the redpaper object does not implement
							// Serializable.
							intent.putExtra("redpaper", (Serializable) buyInfo.redpaper);
							intent.putExtra("flag", RIGHTNOW_PAY);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else {
							Toast.makeText(UIUtils.getContext(),
									buyInfo.errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, null, dialog, context);
	}

	/**
	 * 显示是否退款的对话框
	 */
	private void showRefundDialog() {
		// Same layout as the cancel dialog. Confirming here calls requestRefund before dismissing.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("申请退款");
		builder.setMessage("我们会在24小时内尽快与您取得联系并处理");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestRefund();
				dialog.dismiss();
			}

		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
