/*
 * Goods details response: gid, the Goods info, a picture list and ReserveTime slots with value,
 * name and last.
 */
package com.belrolix.belrolix.domain;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailsInfo {

	public int result;
	public String errmsg;

	public String gid;
	public Goods info;
	public List<Pic> pic;
	public List<ReserveTime> reserve_time_list;
	
	public class Pic {
		public String pic_big;
	}

	public class ReserveTime implements Serializable{
		public int value;
		public String name;
		public String last;// （0已满，大于0 代表数量）
	}
}
