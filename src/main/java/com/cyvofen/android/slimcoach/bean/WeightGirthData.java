/*
 * One point of a weight or girth series: a Float value, a String key and date, and two independent
 * flags for whether a record and a girth record exist.
 */
package com.cyvofen.android.slimcoach.bean;

public class WeightGirthData implements java.io.Serializable {

	/**
	 * value is a boxed Float and may be null. Unboxing it into a float throws
	 * NullPointerException.
	 */
	private Float value;
	/**
	 * hasGirthRecord and hasRecord are set separately. Nothing ties either flag to value being
	 * non-null.
	 */
	private boolean hasGirthRecord;
	private boolean hasRecord;
	private String key;
	private String date;

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public boolean isHasGirthRecord() {
		return hasGirthRecord;
	}

	public void setHasGirthRecord(boolean hasGirthRecord) {
		this.hasGirthRecord = hasGirthRecord;
	}

	public boolean isHasRecord() {
		return hasRecord;
	}

	public void setHasRecord(boolean hasRecord) {
		this.hasRecord = hasRecord;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
