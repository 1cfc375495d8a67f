/*
 * One weight entry: a float value and a long create_time.
 */
package com.cyvofen.android.slimcoach.bean.req;

public class WeightBean {

	/**
	 * Both fields start at -1 until set; the accessors are named getCreateTime and setCreateTime
	 * while the field keeps the name create_time.
	 */
	float value = -1f;
	long create_time = -1;

	public String toString() {
		return " value=" + value + ", create_time=" + create_time;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public long getCreateTime() {
		return create_time;
	}

	public void setCreateTime(long create_time) {
		this.create_time = create_time;
	}
}
