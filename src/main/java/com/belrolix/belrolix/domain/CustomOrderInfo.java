/*
 * Order row with goods name, numeric order state and appointment text, filled through setters or
 * the three-argument constructor.
 */
package com.belrolix.belrolix.domain;

public class CustomOrderInfo {

	/**
	 * 商品名称
	 */
	private String goodName;

	/**
	 * 订单状态：0待付款，1待服务，2待评价，3已完成，4退款
	 */
	private int orderState;

	/**
	 * 预约时间
	 */
	private String dateAndTime;

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	/**
	 * Returns the raw int as stored; nothing in this class holds it to the documented 0 to 4
	 * codes.
	 */
	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	/**
	 * Leaves goodName and dateAndTime null and orderState 0, which the state comment maps to
	 * awaiting payment.
	 */
	public CustomOrderInfo() {
		super();
	}

	public CustomOrderInfo(String pGoodName, int pOrderState, String pDateAndTime) {
		super();
		goodName = pGoodName;
		orderState = pOrderState;
		dateAndTime = pDateAndTime;
	}

}
