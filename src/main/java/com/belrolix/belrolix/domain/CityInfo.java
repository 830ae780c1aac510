/*
 * Holds a result code, message and a list of cities, each an id and name.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

/**
 * 城市信息
 * 
 *
 */
public class CityInfo {

	public int result;
	public String errmsg;
	public List<City> city;

	public class City {
		public String city_id;
		public String name;
	}
}
