/*
 * Holds a result code, error message, paging counters, a list of Shop entries and a separate
 * list_total.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class SupplierInfo {
	
	public int result;
	public String errmsg;
	
	public int page;
	public int page_count;
	public int total;
	public int one_page;
	
	public List<Shop> list;
	public int list_total;
	
	

}
