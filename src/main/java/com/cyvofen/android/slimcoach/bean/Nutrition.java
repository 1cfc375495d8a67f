/*
 * Pairs a name with a quantity, both kept as strings, so any numeric use of quantity needs the
 * reader to parse it.
 */
package com.cyvofen.android.slimcoach.bean;

public class Nutrition implements java.io.Serializable {

	private String name;
	private String quantity;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

}
