/*
 * Holds a result code, message and two Shop lists named shop and list.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class NearbyShopList {
	public int result;
	public String errmsg;
	
	public List<Shop> shop;
	public List<Shop> list;
}
