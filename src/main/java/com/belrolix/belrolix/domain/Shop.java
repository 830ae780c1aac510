package com.belrolix.belrolix.domain;

import java.io.Serializable;

/**
 * Every field except c_max and is_m is a String, so numeric values such as lng, lat, distance,
 * score and price must be parsed before any arithmetic or comparison.
 */
@SuppressWarnings("unused")
public class Shop implements Serializable{
	/**
	 * shop_id  32  商户ID
shopname  255  商户名称
pic_logo  255  商户LOGO
tel  255  联系电话
address  255  商家地址
 lng  32  经度
 lat  32  纬度
distance  32  距离
area_id  32  地区
area_name  32  地区名称
city_id  32  城市ID
city_name  32  城市名称
status  6  状态(1启用,0不启用)
num_pingjia  10  评价总数
score  4  评论星星数
c_max  6  满减多少钱
max  10  满减价格
price  10  团购价格
discount  10  团购折扣
	 */
	
	public String shop_id;
	public String shopname;
	public String pic_logo;
	public String pic_url;
	public String tel;
	public String address;
	public String lng;
	public String lat;
	public String distance;
	public String area_id;
	public String area_name;
	public String city_id;
	public String city_name;
	public String status;
	public String max;
	public String price;
	public String discount;
	public String num_pingjia;
	public String score;
	public String hours;
	public int c_max;
	public int is_m;
	
}
