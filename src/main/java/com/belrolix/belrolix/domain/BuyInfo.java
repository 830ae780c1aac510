/*
 * Purchase response holder: order id, amount, usable Redpaper list, discount and float flags, and
 * balance.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class BuyInfo {	
	public int result;
	public String errmsg;
	
	public String oid;
	public double money;
	public List<Redpaper> redpaper;
	
	public int is_discount;
	public double balance;
	
	public int is_float;

}
