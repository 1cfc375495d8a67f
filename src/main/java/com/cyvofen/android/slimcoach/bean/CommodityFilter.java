/*
 * Serializable single-name entry held in Commodity's filters list.
 */
package com.cyvofen.android.slimcoach.bean;

public class CommodityFilter implements java.io.Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
