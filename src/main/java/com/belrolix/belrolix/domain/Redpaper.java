/*
 * Serializable Redpaper record: ids, money and subject text, category list and its text, guo flag,
 * scope type, usage window and two flags.
 */
package com.belrolix.belrolix.domain;

import java.io.Serializable;

public class Redpaper implements Serializable {

	public String urid;
	public String rid;
	public String money;
	public String subject;
	public String catelist;
	public String catelist_txt;
	public int guo;
	public int type;// (1商品,2商城,3全场)
	public String use_starttime;
	public String use_endttime;
	
	public int is_all;// 是否有效（1是有效，0为无效）
	
	public int is_all_shop;// 同批付是否所有订单都可以使用 （1是所有都可以使用,0为只有部分可以使用）

}
