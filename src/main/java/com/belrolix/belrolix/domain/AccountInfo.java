/*
 * Account response holder: result code, message, member profile, Auto record, background image and
 * edit fields.
 */
package com.belrolix.belrolix.domain;

/**
 * 用户账户信息
 *
 */
public class AccountInfo {

	public int result;
	public String errmsg;

	public UserInfo member;
	public Auto auto;
	public String bg_img;

	public int edit;
	public String edit_day;

}
