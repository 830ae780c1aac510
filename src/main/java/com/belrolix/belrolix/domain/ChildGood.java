/*
 * Pairs a goods name with a style string; the only constructor needs both, and the setters can
 * change either afterwards.
 */
package com.belrolix.belrolix.domain;

public class ChildGood {
	    
	/**
	 * 商品名称
	 */
	private String goodName;
	
	/**
	 * 商品样式
	 */
	private String goodStyle;
	
	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodStyle() {
		return goodStyle;
	}

	public void setGoodStyle(String goodStyle) {
		this.goodStyle = goodStyle;
	}

	public ChildGood(String pGoodName, String pGoodStyle) {
		super();
		goodName = pGoodName;
		goodStyle = pGoodStyle;
	}

}
