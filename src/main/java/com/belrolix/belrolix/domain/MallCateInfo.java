/*
 * Holds a result code, message and three Cate lists named repair, beauty and tire.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class MallCateInfo {

	public int result;
	public String errmsg;

	public List<Cate> repair;
	public List<Cate> beauty;
	public List<Cate> tire;

}
