/**
 * Stand-in for the Alipay SDK's PayTask (billing is not rebuilt). pay blocks like the SDK and
 * answers unpaid (resultStatus 6001, the user cancelled) unless a test has called
 * setPaid(true); then, as the provider does, it first posts the payment notice to the order's
 * notify_url (out_trade_no, total_fee, trade_status=TRADE_SUCCESS) and answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static volatile boolean sPaid = false;

	public PayTask(Activity activity) {
	}

	/** Test hook: whether payments go through. Default false. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/** 支付，需在子线程调用 */
	public String pay(String orderInfo) {
		if (!sPaid) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		try {
			notifyPaid(orderInfo);
		} catch (IOException e) {
			// 通知失败不影响支付结果
			e.printStackTrace();
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}

	/** 异步通知商户服务器 */
	private static void notifyPaid(String orderInfo) throws IOException {
		// The notice carries no notify_id or sign, unlike the signed notices Alipay sends.
		String body = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
				+ "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")
				+ "&trade_status=TRADE_SUCCESS";
		byte[] bytes = body.getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		out.write(bytes);
		out.close();
		conn.getResponseCode();
		conn.disconnect();
	}

	/** 订单信息中 key="value" 的值 */
	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}
}
