/*
 * Holds a result code, message and the list of CarPlanInfo months.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class CarPlanList {
	public int result;
	public String errmsg;

	public List<CarPlanInfo> plan;

}
