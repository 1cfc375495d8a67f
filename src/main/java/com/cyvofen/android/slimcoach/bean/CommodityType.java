/*
 * Serializable pair of a name and a category_id. The id is kept as a String, so leading zeros and
 * non-digit characters survive.
 */
package com.cyvofen.android.slimcoach.bean;

public class CommodityType implements java.io.Serializable {

	private String name;
	private String category_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

}
