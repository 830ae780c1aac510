/*
 * Payment order response: order id, subject, body, price text, notify URL, pay flag, ticket and a
 * nested WeChatOrder.
 */
package com.belrolix.belrolix.domain;

public class BuyOrderInfo {

	public int result;
	public String errmsg;

	public String oid;
	public String subject;
	public String body;
	public String price;
	public String notifyURL;
	public int is_pay;

	public String ticket;// 同批付

	public WeChatOrder order;

	/**
	 * Non-static inner class of prepay fields, so creating one needs an enclosing BuyOrderInfo.
	 */
	public class WeChatOrder {
		public String appid;
		public String mch_id;
		public String nonce_str;
		public String prepay_id;
		public String timeStamp;
		public String trade_type;
		public String newsign;
	}

}
