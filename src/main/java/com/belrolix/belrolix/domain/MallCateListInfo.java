/*
 * Paged goods listing for one category: paging counters, the Cate, four filter lists for brand,
 * kind, model and capacity, and the Goods page.
 */
package com.belrolix.belrolix.domain;

import java.io.Serializable;
import java.util.List;

public class MallCateListInfo {

	public int result;
	public String errmsg;
	public String catid;
	public int one_page;
	public int page;
	public int total;
	public int page_count;
	
	public Cate cate;
	
	public List<BrandType> brand;
	public List<Kind> kind;
	public List<Model> model;
	public List<Capacity> capacity;

	public List<Goods> list;

	/**
	 * Each filter type is a non-static inner class, so building one outside this class needs an
	 * enclosing instance, as in info.new BrandType(id, name).
	 */
	public class BrandType implements Serializable{
		public String brand_id;
		public String name;
		
		/**
		 * The no-argument constructor leaves both id and name null.
		 */
		public BrandType() {
			super();
		}

		public BrandType(String pBrand_id, String pName) {
			super();
			brand_id = pBrand_id;
			name = pName;
		}
		
	}

	public class Kind implements Serializable{
		public String kind_id;
		public String name;
		
		public Kind() {
			super();
		}

		public Kind(String pKind_id, String pName) {
			super();
			kind_id = pKind_id;
			name = pName;
		}
		
	}

	public class Model implements Serializable{
		public String model_id;
		public String name;
		
		public Model() {
			super();
		}

		public Model(String pModel_id, String pName) {
			super();
			model_id = pModel_id;
			name = pName;
		}
	}

	/**
	 * The two-argument constructor sets the id and name; the no-argument one leaves both null.
	 */
	public class Capacity implements Serializable {
		public String capacity_id;
		public String name;
		
		public Capacity() {
			super();
		}

		public Capacity(String pCapacity_id, String pName) {
			super();
			capacity_id = pCapacity_id;
			name = pName;
		}
		
	}

}
