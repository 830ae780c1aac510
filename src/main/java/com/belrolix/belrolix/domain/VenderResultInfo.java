/*
 * Holds a result code, error message, brand_id and a list of VenderInfo entries.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class VenderResultInfo {
	public int result;
	public String errmsg;
	public String brand_id;
	public List<VenderInfo> vender;

}
