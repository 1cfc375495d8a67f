/*
 * Holds four strings for a sport adjustment: period, time, level and type. Each passes through its
 * getter and setter without checks.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

public class SportRegulate implements Serializable {

	/**
	 * 运动阶段
	 */
	private String mPeriod;

	/**
	 * 运动时间
	 */
	private String mTime;

	/**
	 * 运动等级
	 */
	private String mLevel;

	/**
	 * 运动类型
	 */
	private String mType;

	public String getPeriod() {
		return mPeriod;
	}

	public void setPeriod(String mPeriod) {
		this.mPeriod = mPeriod;
	}

	/**
	 * mTime is text, not a number; no unit is applied here.
	 */
	public String getTime() {
		return mTime;
	}

	public void setTime(String mTime) {
		this.mTime = mTime;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}
}
