/*
 * Plan details response for one vehicle and month: auto id, year, month, the Auto record and a
 * list of plan names.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class CarPlanDetails {
	public int result;
	public String errmsg;

	public String auto_id;
	public String year;
	public String month;

	public List<PlanName> list;

	public Auto auto;

	public class PlanName {
		public String name;
		public String logo_url;
		public String type;
	}

}
