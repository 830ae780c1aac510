/*
 * Holds a result code, error message, shop id, paging counters and a list of EvaluationInfo
 * entries.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class ShopEvaluationInfo {
	public int result;
	public String errmsg;
	
	public String shop_id;
	public int page;
	public int page_count;
	public int total;
	public int one_page;
	
	public List<EvaluationInfo> list;

}
