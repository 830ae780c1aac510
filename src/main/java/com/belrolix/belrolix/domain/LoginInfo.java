/*
 * Login response: nofound flag, uid, token, member profile, Auto record and third-party uid and
 * type.
 */
package com.belrolix.belrolix.domain;

public class LoginInfo {

	public int result;
	public String errmsg;
	
	public int nofound;

	public String uid;
	public String token;

	public UserInfo member;

	public Auto auto;

	public String third_uid;
	public String third_type;

}
