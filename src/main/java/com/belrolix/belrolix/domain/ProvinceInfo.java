/*
 * Holds a result code, message and a list of provinces, each an id and name.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

/**
 * 省份信息
 * 
 *
 */
public class ProvinceInfo {

	public int result;
	public String errmsg;
	public List<Province> province;

	public class Province {
		public String province_id;
		public String name;
	}
}
