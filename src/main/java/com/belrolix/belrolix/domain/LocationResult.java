/*
 * Holds a result code, message and city, province and area ids.
 */
package com.belrolix.belrolix.domain;

public class LocationResult {

	public int result;
	public String errmsg;
	public String city_id;
	public String province_id;
	public String area_id;

}
