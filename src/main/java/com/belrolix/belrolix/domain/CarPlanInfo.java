/*
 * Serializable month entry with year, month, month name and number, and plan_num text.
 */
package com.belrolix.belrolix.domain;

import java.io.Serializable;

public class CarPlanInfo implements Serializable {
	public String year;
	public String month;
	public String month_name;
	public String month_num;
	public String plan_num;

}
