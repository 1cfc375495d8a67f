/*
 * Plain serializable record of a day string, foodId and foodName, weight, calorie, interval,
 * recordType and two ids, serverId and localid, with getters and setters only.
 */
package com.cyvofen.android.slimcoach.bean;

public class RecordUploadbean implements java.io.Serializable {

	private String day;
	/**
	 * calorie, foodId, interval, recordType, serverId and localid are int primitives, so each
	 * starts at 0, and an unset value cannot be told apart from a real 0.
	 */
	private int calorie;
	private int foodId;
	private String foodName;
	/**
	 * weight is text while calorie is an int, so arithmetic combining them needs an explicit parse
	 * of weight first.
	 */
	private String weight;
	private int interval;
	private int recordType;
	private int serverId;
	private int localid;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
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

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public int getLocalid() {
		return localid;
	}

	public void setLocalid(int localid) {
		this.localid = localid;
	}

}
