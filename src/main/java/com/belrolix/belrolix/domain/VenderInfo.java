/*
 * A vender id and name plus a list of Car entries, each with its own id and name.
 */
package com.belrolix.belrolix.domain;

import java.util.List;

public class VenderInfo {
	
	public String vender_id;
	public String name;
	public List<Car> car;
	
	public class Car{
		public String car_id;
		public String name;
	}

}
