/*
 * Holds a result code, message and an auto id.
 */
package com.belrolix.belrolix.domain;

public class DelAutoInfo {

	public int result;
	public String errmsg;

	public String auto_id;

}
