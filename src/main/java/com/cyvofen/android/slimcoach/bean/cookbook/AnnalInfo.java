/*
 * One day's record entry, with ids, a food name, an int calorie, a record type, an interval, a
 * unit, and weight, mets and day kept as text. RecordInfoBean collects these in a list.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

public class AnnalInfo implements java.io.Serializable {

	private int id;
	private int foodId;
	private String foodName;
	/**
	 * calorie is an int while weight and mets are Strings. Totals can add calorie directly, but
	 * the other two must be parsed first.
	 */
	private int calorie;
	/**
	 * recordType and unit are raw ints, and nothing here limits them to known values.
	 */
	private int recordType;
	private String weight;
	private int interval;
	private int unit;
	private String mets;
	/**
	 * day is text, and its format is whatever the setter or the source supplies.
	 */
	private String day;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFoodId() {
		return foodId;
	}

	public void setFoodId(int foodId) {
		this.foodId = foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getMets() {
		return mets;
	}

	public void setMets(String mets) {
		this.mets = mets;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

}
