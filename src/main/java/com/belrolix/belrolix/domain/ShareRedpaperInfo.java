/*
 * Holds a result code, message and a money amount kept as text.
 */
package com.belrolix.belrolix.domain;

public class ShareRedpaperInfo {

	public int result;
	public String errmsg;
	
	public String money;
	
}
