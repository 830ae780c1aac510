/*
 * Holds a result code, message and a list of types, each an id and name.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class CarType {
	
	public int result;
	public String errmsg;
	
	public List<Type> type;
	
	
	public class Type {
		public String type_id;
		public String name;
	}

}
