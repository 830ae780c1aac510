/*
 * Bare result code and message pair.
 */
package com.belrolix.belrolix.domain;

/**
 * 返回结果
 *
 */
public class ResultInfo {


	public int result;
	public String errmsg;
	
}
