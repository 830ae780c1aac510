/*
 * Paged bill listing: paging counters plus Bill entries, each carrying an order id, type, money
 * and balance as doubles, status, flags and the purchased Goods.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class BillList {

	public int result;
	public String errmsg;

	public int one_page;
	public int page;
	public int total;
	public int page_count;

	public List<Bill> list;

	public class Bill {
		public String oid;
		public int type;
		public double money;
		public double balance;
		public String gid;
		public String pay_time;
		public int status;// (1,'申请',2,'成功',3,'失败')
		public int is_balance;

		public Goods subject;

	}
}
