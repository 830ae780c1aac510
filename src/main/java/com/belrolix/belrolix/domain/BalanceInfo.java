/*
 * Holds a result code, message, user id and a balance kept as text.
 */
package com.belrolix.belrolix.domain;

public class BalanceInfo {

	public int result;
	public String errmsg;

	public String uid;
	public String balance;

}
