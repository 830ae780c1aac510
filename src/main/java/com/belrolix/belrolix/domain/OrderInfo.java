/*
 * Order record: id, time, money and paid amount as text, status code with its text, timing fields,
 * the Goods and the Shop.
 */
package com.belrolix.belrolix.domain;

public class OrderInfo {
	public String oid;

	public String ordertime;

	public String money;
	public String pay_money;

	public int status;// (1未付款,2已付款,3付款失败,8已关闭,9已取消,-1退款审核中,-2退款失败,-3已退款)
	public String status_txt;

	public int is_close;
	public String shop_id;

	public String use_time;
	public String use_endttime;

	public String reserve_day;
	public String reserve_time;

	public String pay_time;

	public String pingjia_time;
	public int guoqi;

	public Goods goods;
	public Shop shop;

}
