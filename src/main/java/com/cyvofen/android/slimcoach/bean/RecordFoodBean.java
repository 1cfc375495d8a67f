/*
 * Groups a list of Record rows from the db entity package with a typeIndex, a type string and two
 * ints, total and suggest.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

import com.cyvofen.android.slimcoach.db.entity.Record;

public class RecordFoodBean implements java.io.Serializable {

	/**
	 * typeIndex and type are set separately, and nothing here keeps them in step.
	 */
	private int typeIndex;
	private String type;
	private int total;
	private int suggest;
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show here; null
	 * until set.
	 */
	private List<Record> foods;

	public int getTypeIndex() {
		return typeIndex;
	}

	public void setTypeIndex(int typeIndex) {
		this.typeIndex = typeIndex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSuggest() {
		return suggest;
	}

	public void setSuggest(int suggest) {
		this.suggest = suggest;
	}

	public List<Record> getFoods() {
		return foods;
	}

	public void setFoods(List<Record> foods) {
		this.foods = foods;
	}

}
