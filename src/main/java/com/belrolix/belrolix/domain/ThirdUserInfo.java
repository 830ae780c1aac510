/*
 * Plain holder of public string fields plus an int sex, with no behaviour of its own.
 */
package com.belrolix.belrolix.domain;

public class ThirdUserInfo {
	
	public String openid;
	public String nickname;
	public int sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	public String unionid;
	

}
