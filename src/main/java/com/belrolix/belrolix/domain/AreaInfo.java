/*
 * Holds a result code, message and a list of areas, each an id and name.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

/**
 * 地区信息
 * 
 *
 */
public class AreaInfo {

	public int result;
	public String errmsg;
	public List<Area> area;

	public class Area {
		public String area_id;
		public String name;
	}
}
