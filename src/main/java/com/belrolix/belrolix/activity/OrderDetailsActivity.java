/*
 * Shows one order's details: it reads the order id from the launching intent, posts it to
 * app/order/view, and fills the car, appointment, goods, price, time, ticket and QR views from the
 * parsed OrderDetailsInfo. The order's close flag, expiry flag and status then decide which action
 * buttons are visible. fillData stores the order, goods, order-goods id and QR bitmap in fields,
 * and the click handlers later read them to open goods or evaluation pages, dial support, or post
 * cancel, refund and pay-info requests. screenWidth must be measured before the request, because
 * the QR bitmap and its popup are sized from it.
 */
package com.belrolix.belrolix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.domain.Auto;
import com.belrolix.belrolix.domain.BuyInfo;
import com.belrolix.belrolix.domain.Goods;
import com.belrolix.belrolix.domain.OrderDetailsInfo;
import com.belrolix.belrolix.domain.RegisterResultInfo;
import com.belrolix.belrolix.domain.Shop;
import com.belrolix.belrolix.http.HttpHelper;
import com.belrolix.belrolix.utils.BitmapHelper;
import com.belrolix.belrolix.utils.GsonTools;
import com.belrolix.belrolix.utils.QRUtils;
import com.belrolix.belrolix.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle hooks from BaseActivity set up the views, title, data and listeners, and this class
 * also serves as the click listener for every view registered in initClick.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.iv_car_logo)
	private ImageView iv_car_logo;
	
	@ViewInject(R.id.tv_user_car)
	private TextView tv_user_car;
	
	@ViewInject(R.id.tv_user_car_details)
	private TextView tv_user_car_details;
	
	@ViewInject(R.id.tv_appointment_date)
	private TextView tv_appointment_date;
	
	@ViewInject(R.id.tv_appointment_time)
	private TextView tv_appointment_time;
	
	@ViewInject(R.id.rl_goods_info)
	private RelativeLayout rl_goods_info;
	
	@ViewInject(R.id.iv_goods)
	private ImageView iv_goods;
	
	@ViewInject(R.id.tv_store_name)
	private TextView tv_store_name;
	
	@ViewInject(R.id.tv_goods_name)
	private TextView tv_goods_name;
	
	@ViewInject(R.id.tv_real_text)
	private TextView tv_real_text;
	
	@ViewInject(R.id.tv_rmb)
	private TextView tv_rmb;
	
	@ViewInject(R.id.tv_real_price)
	private TextView tv_real_price;
	
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;
	
	@ViewInject(R.id.tv_order_id)
	private TextView tv_order_id;
	
	@ViewInject(R.id.iv_qrcode)
	private ImageView iv_qrcode;
	
	@ViewInject(R.id.tv_place_order_time)
	private TextView tv_place_order_time;
	
	@ViewInject(R.id.tv_pay_order_time)
	private TextView tv_pay_order_time;
	
	@ViewInject(R.id.tv_ticket)
	private TextView tv_ticket;
	
	@ViewInject(R.id.tv_call)
	private TextView tv_call;
	
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	@ViewInject(R.id.tv_topay)
	private TextView tv_topay;
	
	@ViewInject(R.id.tv_toservice)
	private TextView tv_toservice;
	
	@ViewInject(R.id.tv_buy_again)
	private TextView tv_buy_again;
	
	@ViewInject(R.id.tv_torefund)
	private TextView tv_torefund;
	
	@ViewInject(R.id.tv_refunding)
	private TextView tv_refunding;
	
	@ViewInject(R.id.tv_toevaluate)
	private TextView tv_toevaluate;
	
	@ViewInject(R.id.ll_parent)
	private LinearLayout ll_parent;
	
	/**
	 * Order id from the intent extra "oid"; it is sent by the view and refund requests and passed
	 * on to the evaluation page.
	 */
	private String oid;
	/**
	 * Response from the last successful load; it stays null until fillData runs, and the
	 * buy-again, pay and cancel handlers read it.
	 */
	private OrderDetailsInfo orderInfo;
	/**
	 * Set only when the response has order_goods; while it is null, tapping the QR image does
	 * nothing.
	 */
	private Bitmap qRCodeBitmap;
	/**
	 * Sent to PayOrderActivity as the "flag" extra.
	 */
	private static final int RIGHTNOW_PAY = 0x001;
	/**
	 * Width of the display in pixels; the QR image and its popup use two thirds of it, so a width
	 * of 1080 gives 720.
	 */
	private int screenWidth;
	private Goods goods;
	private Button bt_left;
	private Button bt_right;
	/**
	 * Order-goods id taken from order_goods and passed to the evaluation page together with oid.
	 */
	private String ogid;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_order_details);
		oid = getIntent().getStringExtra("oid");
		Log.i("oid", oid);
		// Runs after setContentView, so the @ViewInject fields are bound to views that exist in
		// the inflated layout.
		ViewUtils.inject(this);
	}
	
	@Override
	protected void initTitle() {
		TextView tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		bt_left = (Button) findViewById(R.id.bt_left);
		// Only the back button is shown here; fillData decides whether bt_right appears, depending
		// on the order status.
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_left.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Called after screenWidth is set, because fillData sizes the QR bitmap from it.
		requestData();
	}

	private void requestData() {
		
		Dialog loadingDialog = UIUtils.createLoadingDialog(this,R.string.dialog_loading);
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oid", oid);
		// The loading dialog and this activity are handed to HttpHelper together with the success
		// callback.
		HttpHelper.postDataWithTokenUid("app/order/view", params, new HttpHelper.OnSuccessListener() {
			
			@Override
			public void processData(String json) {
				Log.i("OrderDetails", json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// When "auto" holds a boolean instead of a car object, the order is treated as
					// no longer valid: a toast is shown and the page closes before any bean
					// parsing.
					if(jsonObject.has("auto")){
						Object object = jsonObject.get("auto");
						if(object instanceof Boolean){
							Toast.makeText(OrderDetailsActivity.this, "该消息已失效", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				OrderDetailsInfo orderDetailsInfo = GsonTools.changeGsonToBean(json, OrderDetailsInfo.class);
				// Result 0 means success; any other code is shown with errmsg appended, so result
				// 2 with errmsg "x" shows "result2x".
				if(orderDetailsInfo.result==0){
					fillData(orderDetailsInfo);
				}else{
					Toast.makeText(UIUtils.getContext(), "result"+orderDetailsInfo.result+orderDetailsInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}

		}, null, loadingDialog,this);
	}

	private void fillData(OrderDetailsInfo orderDetailsInfo) {
		orderInfo = orderDetailsInfo;
		
		//判断该订单是否能退款
		if(orderDetailsInfo.info.status == -3 || orderDetailsInfo.info.status == 1){
			bt_right.setVisibility(View.VISIBLE);
			bt_right.setText("申请退款");
		} else {
			bt_right.setVisibility(View.GONE);
		}
		tv_order_state.setText(orderDetailsInfo.info.status_txt);
		tv_price.setText(orderDetailsInfo.info.money);
		// Without order_goods there is no ticket text, no QR bitmap, and ogid is left unset.
		if(orderDetailsInfo.order_goods!=null){
			StringBuffer sb = new StringBuffer();
			String ticket = orderDetailsInfo.order_goods.ticket;
			// The ticket is split into groups of four, so "123456789012" becomes "1234 5678 9012";
			// it needs at least 8 characters, or substring throws.
			sb.append(orderDetailsInfo.order_goods.ticket.substring(0, 4)+" ");
			sb.append(orderDetailsInfo.order_goods.ticket.substring(4, 8)+" ");
			sb.append(orderDetailsInfo.order_goods.ticket.substring(8));
			Log.i("口袋汽车券", sb.toString());
			tv_ticket.setText("口袋券: "+sb.toString());
			// The QR code encodes {"key":"ticket","value":ticket} with the ticket as received,
			// without the spaces added for display.
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("key", "ticket");
				jsonObject.put("value", ticket);
				System.out.println(jsonObject.toString());
				qRCodeBitmap = QRUtils.createQRImage(jsonObject.toString(),screenWidth*2/3); //生成二维码
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ogid = orderDetailsInfo.order_goods.ogid;
		}
		
		Auto auto = orderDetailsInfo.auto;
		tv_user_car.setText(auto.brand_name+auto.type_name+" "+auto.year);
		tv_user_car_details.setText(auto.name);
		BitmapHelper.getBitmapUtils().display(iv_car_logo, auto.logo);
		String reserve_day = orderDetailsInfo.info.reserve_day;
		// "0000-00-00" stands for no appointment date and is shown as none.
		if(reserve_day.equals("0000-00-00")){
			tv_appointment_date.setText("预约时间： 无");
		}else{
			tv_appointment_date.setText("预约时间： "+reserve_day);
		}
		
		// Codes "1" to "3" map to time slots; any other value leaves the text as defined in the
		// layout.
		if("1".equals(orderDetailsInfo.info.reserve_time)){
			tv_appointment_time.setText("上午8:30-12:00");
		}else if ("2".equals(orderDetailsInfo.info.reserve_time)) {
			tv_appointment_time.setText("下午12:01-3:00");
		} else if ("3".equals(orderDetailsInfo.info.reserve_time)) {
			tv_appointment_time.setText("下午3:01-5:00");
		}
		goods = orderDetailsInfo.info.goods;
		Shop shop = orderDetailsInfo.info.shop;
		tv_store_name.setText(shop.shopname);
		tv_goods_name.setText(goods.subject);
		tv_real_price.setText(orderDetailsInfo.info.money);
		BitmapHelper.getBitmapUtils().display(iv_goods,goods.pic_cover);
		tv_place_order_time.setText("下单时间： "+UIUtils.DateFormatYMDHms(Long.parseLong(orderDetailsInfo.info.ordertime)));
		// A pay_time of "0" means unpaid and hides the row; otherwise it is parsed as a long
		// timestamp, as ordertime is above.
		if(orderDetailsInfo.info.pay_time.equals("0")){
			tv_pay_order_time.setVisibility(View.GONE);
		}else{
			tv_pay_order_time.setText("付款时间： "+UIUtils.DateFormatYMDHms(Long.parseLong(orderDetailsInfo.info.pay_time)));
		}
		tv_order_id.setText("订单编号："+orderDetailsInfo.oid);
		// A closed order returns here, so the expiry check and the status switch never run, and
		// bt_right is hidden even for status -3 or 1.
		if(orderDetailsInfo.info.is_close == 1){
			//订单已被关闭
			showTextButton(tv_buy_again);
			bt_right.setVisibility(View.INVISIBLE);
			tv_ticket.setVisibility(View.INVISIBLE);
			iv_qrcode.setVisibility(View.INVISIBLE);
			tv_real_text.setVisibility(View.INVISIBLE);
			tv_rmb.setVisibility(View.INVISIBLE);
			tv_real_price.setVisibility(View.INVISIBLE);
			return;
		}
		// An expired order shows only the refund action and skips the status switch.
		if(orderDetailsInfo.info.guoqi == 1){
			//该订单已过期
			tv_ticket.setVisibility(View.INVISIBLE);
			iv_qrcode.setVisibility(View.INVISIBLE);
			showTextButton(tv_torefund);
			return;
		}
		//根据状态显示不同按钮
		switch (orderDetailsInfo.info.status) {
		case -3:
			showTextButton(tv_buy_again);
			break;
		case -2:
			showTextButton(tv_buy_again);
			tv_ticket.setVisibility(View.INVISIBLE);
			iv_qrcode.setVisibility(View.INVISIBLE);
			break;
		case -1:
			showTextButton(tv_refunding);
			tv_ticket.setVisibility(View.INVISIBLE);
			iv_qrcode.setVisibility(View.INVISIBLE);
			break;
		case 0:
			showTextButton(tv_topay);
			break;
		case 1:
			tv_toservice.setVisibility(View.VISIBLE);
			tv_ticket.setVisibility(View.VISIBLE);
			iv_qrcode.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_toevaluate.setVisibility(View.VISIBLE);
			tv_buy_again.setVisibility(View.VISIBLE);
			break;
		case 3:
			showTextButton(tv_buy_again);
			tv_toevaluate.setVisibility(View.INVISIBLE);
			tv_real_text.setVisibility(View.INVISIBLE);
			tv_rmb.setVisibility(View.INVISIBLE);
			tv_real_price.setVisibility(View.INVISIBLE);
			break;
		}
	}

	//隐藏除了view以外的其他按钮
	private void showTextButton(TextView view) {
		tv_topay.setVisibility(View.INVISIBLE);
		tv_toservice.setVisibility(View.INVISIBLE);
		tv_buy_again.setVisibility(View.INVISIBLE);
		tv_torefund.setVisibility(View.INVISIBLE);
		tv_refunding.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initClick() {
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		iv_qrcode.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		rl_goods_info.setOnClickListener(this);
		tv_buy_again.setOnClickListener(this);
		tv_toevaluate.setOnClickListener(this);
		tv_topay.setOnClickListener(this);
		tv_torefund.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_call:
			showKefuDialog();
			break;
		case R.id.bt_left:
			finish();
			break;
		case R.id.iv_qrcode:
			// The bitmap exists only after a load that included a ticket.
			if(qRCodeBitmap!=null){
				showQRCodePop();
			}
			break;
		case R.id.rl_goods_info:
			Intent intent = new Intent(this,GoodsDetailActivity.class);
			// The goods are known only once the details have loaded.
			if(goods!=null){
				intent.putExtra("gid",goods.gid);
				startActivity(intent);
			}
			break;
		case R.id.tv_buy_again:
			intent = new Intent(UIUtils.getContext(), GoodsDetailActivity.class);
			// orderInfo is set by the time this button can be visible, because only fillData makes
			// it visible.
			intent.putExtra("gid", orderInfo.info.goods.gid);
			startActivity(intent);
			break;
		case R.id.tv_topay:
			toPayOrder();
			break;
		case R.id.tv_torefund:
			showRefundDialog();
			break;
		case R.id.tv_toevaluate:
			intent = new Intent(UIUtils.getContext(), WriteEvaluationActivity.class);
			intent.putExtra("oid", oid);
			intent.putExtra("ogid", ogid);
			startActivity(intent);
			break;
		case R.id.bt_right:
			showCancelOrderDialog();
			break;
		}
	}
	
	//显示二维码的弹出框
	private void showQRCodePop() {
		// The popup is a square two thirds of the screen width, the same size as the QR bitmap.
		PopupWindow popupWindow = new PopupWindow(screenWidth*2/3,screenWidth*2/3);
		View popup_Layout = View.inflate(this, R.layout.popupwindow_qrcode, null);
		ImageView iv_popup_qrcode = (ImageView) popup_Layout.findViewById(R.id.iv_popup_qrcode);
		iv_popup_qrcode.setImageBitmap(qRCodeBitmap);
		popupWindow.setContentView(popup_Layout);
		// A background drawable is set so that the focusable, outside-touchable popup can be
		// dismissed by touching outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// Dims the activity window while the popup is open; the dismiss listener sets alpha back
		// to 1.
		attributes.alpha=0.6f;
		getWindow().setAttributes(attributes);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams attributes = getWindow().getAttributes();
				attributes.alpha=1f;
				getWindow().setAttributes(attributes);
			}
		});
	}
	//弹出客服的弹框
	private void showKefuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否呼叫客服:"+getResources().getString(R.string.customerservice_number));
		// The negative button carries "确定" and opens the dialer with the number (ACTION_DIAL), while
		// the positive button cancels; the roles are swapped only in their labels.
		builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+getResources().getString(R.string.customerservice_number)));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	//显示退款
	private void showCancelOrderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("申请退款");
		builder.setMessage("我们会在24小时内尽快与您取得联系并处理");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming posts the cancel request and then closes the dialog; cancelOrder's
				// result arrives later through its callback.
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
	//取消订单请求
	private void cancelOrder() {
		RequestParams params = new RequestParams();
		// Uses the oid from the loaded response, not the intent's oid, so a load must have
		// finished first.
		params.addBodyParameter("oid",orderInfo.oid);
		HttpHelper.postDataWithTokenUid("app/order/cancel", params, new HttpHelper.OnSuccessListener() {
			@Override
			public void processData(String json) {
				Log.i("取消订单", json);
				RegisterResultInfo resultInfo = GsonTools.changeGsonToBean(json, RegisterResultInfo.class);
				// On success the page closes rather than reloading.
				if(resultInfo.result==0){
					Toast.makeText(OrderDetailsActivity.this, "您已成功提交了退款申请", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(OrderDetailsActivity.this, resultInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null, this);
	}
	
	//付款请求
    private void toPayOrder() {
		// The pay-info request runs behind this loading dialog, which is handed to HttpHelper with
		// the callback.
		Dialog dialog = UIUtils.createLoadingDialog(this,R.string.dialog_to_pay);
		dialog.show();
    	RequestParams params=new RequestParams();
		 params.addBodyParameter("oid", orderInfo.oid);
		 HttpHelper.postDataWithTokenUid("app/buy/payinfo", params, new HttpHelper.OnSuccessListener() {
			
			@Override
			public void processData(String json) {
				BuyInfo buyInfo = GsonTools.changeGsonToBean(json, BuyInfo.class);
				if(buyInfo.result==0){
					Intent orderIntent = new Intent(UIUtils.getContext(), PayOrderActivity.class);
					//传订单的金额给支付页面
					orderIntent.putExtra("order_money",buyInfo.money);
					//传余额给支付页面
					orderIntent.putExtra("balance",buyInfo.balance);
					orderIntent.putExtra("subject",orderInfo.info.goods.subject);
					orderIntent.putExtra("oid",buyInfo.oid);
					// The cast is needed because putExtra needs a Serializable for this value.
					orderIntent.putExtra("redpaper",(Serializable)buyInfo.redpaper);
					orderIntent.putExtra("flag", RIGHTNOW_PAY);
					orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(orderIntent);
					// This page closes once the payment page has been started.
					finish();
				}else{
					Toast.makeText(UIUtils.getContext(), buyInfo.errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		}, null,dialog,this);
	}
    
    // 显示退款
 	private void showRefundDialog() {
 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
 	
 	// 申请退款
 	private void requestRefund() {
 		RequestParams params = new RequestParams();
 		// Sends the intent's oid, while cancelOrder sends the oid from the response.
 		params.addBodyParameter("oid", oid);
 		HttpHelper.postDataWithTokenUid("app/order/tui", params, new HttpHelper.OnSuccessListener() {
 			@Override
 			public void processData(String json) {
 				Log.i("订单详情退款", json);
 				RegisterResultInfo resultInfo = GsonTools.changeGsonToBean(json, RegisterResultInfo.class);
 				if(resultInfo.result == 0){
 					Toast.makeText(OrderDetailsActivity.this, "退款成功", Toast.LENGTH_SHORT).show();
 					// After a successful refund the details are loaded again, so the status and
 					// buttons refresh in place instead of the page closing.
 					requestData();
 				}else{
 					Toast.makeText(OrderDetailsActivity.this, resultInfo.errmsg, Toast.LENGTH_SHORT).show();
 				}
 			}
 		}, null, this);
 	}
}
