/*
 * Cart item with a name, a price and a checked flag. Only the flag can change after construction,
 * through setChecked.
 */
package com.belrolix.belrolix.domain;

/**
 * 购物车商品(测试数据)
 */
public class ShoppingCartItemInfo {

	private String goodName;
	/**
	 * The price is an int, so it holds whole numbers only.
	 */
	private int goodPrice;
	private boolean checked;

	public ShoppingCartItemInfo(String goodName, int goodPrice, boolean checked) {
		this.goodName = goodName;
		this.goodPrice = goodPrice;
		this.checked = checked;
	}

	public String getGoodName() {
		return goodName;
	}

	public int getGoodPrice() {
		return goodPrice;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
