/*
 * Order row with store name, goods name, style, actually paid amount and order state, filled by
 * setters or the five-argument constructor and printed by toString.
 */
package com.belrolix.belrolix.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MallOrderInfo implements Serializable, Parcelable {

	/**
     * 店铺名
     */
    private String storeName;
	
	/**
	 * 商品名
	 */
	private String goodName;
	
	/**
	 * 商品样式
	 */
	private String goodStyle;
	
	/**
	 * 实际支付金额
	 */
	private double realPrice;

	/**
	 * 订单状态：0待付款，1待服务，2待评价，3已完成，4退款
	 */
	private int orderState;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String pStoreName) {
		storeName = pStoreName;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String pGoodName) {
		goodName = pGoodName;
	}

	public String getGoodStyle() {
		return goodStyle;
	}

	public void setGoodStyle(String pGoodStyle) {
		goodStyle = pGoodStyle;
	}

	public double getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(double pRealPrice) {
		realPrice = pRealPrice;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int pOrderState) {
		orderState = pOrderState;
	}

	/**
	 * Leaves the strings null, realPrice 0.0 and orderState 0, which the state comment maps to
	 * awaiting payment.
	 */
	public MallOrderInfo() {
		super();
	}

	public MallOrderInfo(String pStoreName, String pGoodName, String pGoodStyle, double pRealPrice, int pOrderState) {
		super();
		storeName = pStoreName;
		goodName = pGoodName;
		goodStyle = pGoodStyle;
		realPrice = pRealPrice;
		orderState = pOrderState;
	}

	/**
	 * Labels the output OrderInfo and lists fields in declaration order, e.g. OrderInfo
	 * [storeName=A, goodName=B, goodStyle=C, realPrice=9.5, orderState=1].
	 */
	@Override
	public String toString() {
		return "OrderInfo [storeName=" + storeName + ", goodName=" + goodName + ", goodStyle=" + goodStyle + ", realPrice=" + realPrice + ", orderState=" + orderState + "]";
	}

	/**
	 * Returning 0 declares that the parcelled form holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel pDest, int pFlags) {
		
	}
	
	

}
