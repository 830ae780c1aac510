/*
 * Category record with id, name and four has_* strings; only the name has a setter.
 */
package com.belrolix.belrolix.domain;

/**
 * 商品分类
 * 
 *
 */
public class Cate {

	public String catid;
	public String name;

	public String has_brand;
	public String has_kind;
	public String has_model;
	public String has_capacity;

	public void setName(String name) {
		this.name = name;
	}

}
