/*
 * Response holder with a type id, year and two separate lists of Auto records.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class AutoListInfo {

	public int result;
	public String errmsg;

	public int type_id;
	public String year;

	public List<Auto> list;
	public List<Auto> auto;

}
