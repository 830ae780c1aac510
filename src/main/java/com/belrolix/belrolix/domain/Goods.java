/*
 * Goods record: ids, descriptive text, cover picture, sales and score counts, filter ids, current
 * and old price, discount fields and status flags, all strings except is_float and is_reserve.
 */
package com.belrolix.belrolix.domain;

public class Goods {

	public String gid;
	public String catid;
	public String type;
	public String subject;
	public String process;
	public String security;
	public String notes;
	public String content;
	public String pic_cover;

	public String num_sales;
	public String score;
	public String num_pingjia;

	public String brand_id;
	public String kind_id;
	public String model_id;
	public String capacity_id;

	public String price;
	public String price_old;

	public String zhekou;
	public String is_discount;
	public String discount_shop;

	public String is_sell;// (1,'上架',2,'更新',3,'下架')
	public int is_float;// （0否，1是）
	public int is_reserve;// （0否，1是）
}
