/*
 * Holds a result code, message and one Message entry from MessageInfo.
 */
package com.belrolix.belrolix.domain;

public class ReadMessageInfo {

	public int result;
	public String errmsg;

	public MessageInfo.Message info;

}
