/*
 * Order details: payment fields, a Ticket with ticket and ogid, the OrderInfo and the Auto record.
 */
package com.belrolix.belrolix.domain;

public class OrderDetailsInfo {

	public int result;
	public String errmsg;

	public String notifyURL;
	public String oid;
	public String price;

	public String subject;
	public String body;

	public Ticket order_goods;

	public class Ticket {
		public String ticket;
		public String ogid;
	}

	public OrderInfo info;

	public Auto auto;

}
