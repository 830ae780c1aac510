/*
 * Paged order listing: paging counters, list_total and a list of OrderInfo records.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class OrderListInfo {


	public int result;
	public String errmsg;

	public int one_page;
	public int page;
	public int total;
	public int page_count;
	public int list_total;
	public List<OrderInfo> list;
	

}
