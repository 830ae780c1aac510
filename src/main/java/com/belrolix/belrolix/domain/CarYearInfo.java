/*
 * Holds a result code, message, type id and a list of Year entries, each one year string.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class CarYearInfo {
	
	public int result;
	public String errmsg;

	public int type_id;
	public List<Year> year;
	
	public class Year{
		public String year;
	}
	
}
