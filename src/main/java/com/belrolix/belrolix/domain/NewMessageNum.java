/*
 * Holds a result code, message and the sys_num and my_num counts.
 */
package com.belrolix.belrolix.domain;

public class NewMessageNum {

	public int result;
	public String errmsg;

	public int sys_num;
	public int my_num;

}
