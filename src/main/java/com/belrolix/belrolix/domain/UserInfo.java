/*
 * Holds a result code and error message alongside uid, mobile, nickname, gender, birthday,
 * province, city and area ids and names, a balance kept as a string, and three numbered order
 * counters, all public and without logic.
 */
package com.belrolix.belrolix.domain;

public class UserInfo {
	public int result;
	public String errmsg;
	public String uid;
	public String mobile;
	public String driverday;
	public String nickname;
	public int gender;
	public String birthday;
	public String province_id;
	public String province_name;
	public String city_id;
	public String city_name;
	public String area_id;
	public String area_name;
	public String balance;
	public String avatar_big;
	public String auto_id;
	public int num_order_0;
	public int num_order_1;
	public int num_order_2;
	public int newpm;
	

}
