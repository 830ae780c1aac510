/*
 * Serializable holder of a push message, its type and an id.
 */
package com.belrolix.belrolix.domain;

import java.io.Serializable;

/**
 * 推送信息
 */
public class PushInfo implements Serializable {

	public String msg;// 推送信息
	public String type;// (openPage)
	public String id;// （1,订单，2,咨询）

}
