package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

/**
 * 营养成分：one nutrient of a food (name and quantity), as the food details list them.
 */
public class Nutr implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nutr;
	private String quantity;

	public String getNutr() {
		return nutr;
	}

	public void setNutr(String nutr) {
		this.nutr = nutr;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
