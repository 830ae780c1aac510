package com.belrolix.belrolix.utils;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belrolix.belrolix.domain.BuyOrderInfo;

/**
 * 支付宝支付: builds the order string from the BuyOrderInfo, pays with PayTask on a background
 * thread and answers on the main thread.
 */
public class AlipayUtils {

	/**
	 * 支付
	 * @param failureListener called when the payment did not go through (cancelled or failed);
	 *            null shows a toast instead
	 */
	public void alipay(final Activity activity, BuyOrderInfo buyOrderInfo,
			final OnPaySuccessListener successListener, final OnPayFailureListener failureListener) {
		// Built on the caller's thread before the worker starts.
		final String orderInfo = getOrderInfo(buyOrderInfo);
		// pay blocks until the Alipay flow ends, so it must not run on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				final String result = payTask.pay(orderInfo);
				// Listeners and the toast always run on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 9000 支付成功
						if (result.contains("resultStatus={9000}")) {
							successListener.onSuccess();
						} else if (failureListener != null) {
							failureListener.onFailure();
						} else {
							Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/** 订单信息 */
	private String getOrderInfo(BuyOrderInfo info) {
		// Fields are joined with "&" and each value is wrapped in double quotes.
		return "out_trade_no=\"" + info.oid + "\""
				+ "&subject=\"" + info.subject + "\""
				+ "&body=\"" + info.body + "\""
				+ "&total_fee=\"" + info.price + "\""
				+ "&notify_url=\"" + info.notifyURL + "\"";
	}

	/** 支付成功的监听器 */
	public interface OnPaySuccessListener {
		void onSuccess();
	}

	/** 支付未完成（取消或失败）的监听器 */
	public interface OnPayFailureListener {
		void onFailure();
	}
}
