/*
 * Time-slot response for one gid and newday: a list of ReserveTime entries.
 */
package com.belrolix.belrolix.domain;

import java.io.Serializable;
import java.util.List;

public class ReserveTimeInfo {
	
	public int result;
	public String errmsg;
	
	public String gid;
	public String newday;
	
	public List<ReserveTime> reserve_time_list;
	
	/**
	 * A separate type from GoodsDetailsInfo.ReserveTime despite matching fields, so the two cannot
	 * be swapped.
	 */
	public class ReserveTime implements Serializable{
		
		public String name;
	    public int value;
	    public String last;
	}

}
