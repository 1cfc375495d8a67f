/*
 * A read-only search result with int id, name, int energy and a unit string. It has no setters.
 */
package com.cyvofen.android.slimcoach.bean.energy;

/**
 * 食物热量搜索结果的一项
 */
public class FoodParserBean implements java.io.Serializable {

	private int id;
	private String name;
	private int energy;
	private String unit;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getEnergy() {
		return energy;
	}

	public String getUnit() {
		return unit;
	}
}
