/*
 * Holds a result code, message, uid and a redpaper string.
 */
package com.belrolix.belrolix.domain;

public class RegisterResultInfo {

	public int result;
	public String errmsg;

	public String uid;
	public String redpaper;

}
