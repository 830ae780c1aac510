/*
 * Groups car model names under one displacement and exposes them as one flat list whose first item
 * is the displacement itself.
 */
package com.belrolix.belrolix.domain;

import java.util.ArrayList;
import java.util.List;

public class CarModelDetailsInfo {
	private String displacement;
	private List<String> carModels = new ArrayList<String>();

	public CarModelDetailsInfo(String displacement) {
		this.displacement = displacement;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void addItem(String carModel) {
		this.carModels.add(carModel);
	}

	/**
	 * With two models added, getItemCount() is 3, getItem(0) is the displacement and getItem(2) is
	 * the second model.
	 */
	public Object getItem(int pPosition) {
		return pPosition == 0 ? displacement : carModels.get(pPosition - 1);
	}

	public int getItemCount() {
		return carModels.size() + 1;
	}

}
