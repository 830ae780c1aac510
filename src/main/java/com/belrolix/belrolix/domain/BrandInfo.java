/*
 * Holds one car brand's id and name; the fields are public and also have getters.
 */
package com.belrolix.belrolix.domain;

/**
 * 汽车品牌(app/selectcar 列表中的一项)
 */
public class BrandInfo {

	public String brand_id;
	public String name;

	public String getBrand_id() {
		return brand_id;
	}

	public String getName() {
		return name;
	}
}
