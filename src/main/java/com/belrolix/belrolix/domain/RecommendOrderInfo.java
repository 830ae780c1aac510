/*
 * Order row with goods name, validity text, total price, quantity and state, filled by setters or
 * the five-argument constructor.
 */
package com.belrolix.belrolix.domain;

public class RecommendOrderInfo {

	/**
	 * 商品名
	 */
	private String goodName;

	/**
	 * 有效期
	 */
	private String validity;

	/**
	 * 总价格
	 */
	private double totalPrice;

	/**
	 * 数量
	 */
	private int amount;

	/**
	 * 订单状态：10已审核，11未审核，12审核未通过，20带付款，21待服务，22已评论，23售后中，30已完成，31已退款
	 */
	private int orderState;

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String pGoodName) {
		goodName = pGoodName;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String pValidity) {
		validity = pValidity;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double pTotalPrice) {
		totalPrice = pTotalPrice;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int pAmount) {
		amount = pAmount;
	}

	/**
	 * Returns the raw code; its documented values run from 10 to 31, unlike the 0 to 4 scheme used
	 * by CustomOrderInfo and MallOrderInfo.
	 */
	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int pOrderState) {
		orderState = pOrderState;
	}

	/**
	 * Lists fields in declaration order, e.g. RecommendOrderInfo [goodName=A, validity=B,
	 * totalPrice=20.0, amount=2, orderState=21].
	 */
	@Override
	public String toString() {
		return "RecommendOrderInfo [goodName=" + goodName + ", validity=" + validity + ", totalPrice=" + totalPrice + ", amount=" + amount + ", orderState=" + orderState + "]";
	}

	/**
	 * Leaves the strings null, totalPrice 0.0, amount 0 and orderState 0, a value none of the
	 * documented codes uses.
	 */
	public RecommendOrderInfo() {
		super();
	}

	public RecommendOrderInfo(String pGoodName, String pValidity, double pTotalPrice, int pAmount, int pOrderState) {
		super();
		goodName = pGoodName;
		validity = pValidity;
		totalPrice = pTotalPrice;
		amount = pAmount;
		orderState = pOrderState;
	}
	
	

}
