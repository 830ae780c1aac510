/*
 * Vehicle record with its own result code and message, ids, brand, type and model names, logo,
 * age, mileage and date fields.
 */
package com.belrolix.belrolix.domain;

public class Auto {

	public int result;
	public String errmsg;

	public String auto_id;
	public String brand_id;
	public String brand_name;
	public String type_name;
	public String name;
	public String logo;

	public String year;
	public String mileage;
	public String mileage_average;// 预估 月均行驶里程
	public String m_year;
	public String m_month;
	public String listed_month;
	public int is_default;

}
