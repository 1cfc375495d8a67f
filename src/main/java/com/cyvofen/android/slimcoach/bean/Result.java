/*
 * Holds a flag, a result text, two advice texts and a calorie count as plain Serializable fields
 * with accessors and no logic.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

public class Result implements Serializable{
	
	private int mFlag;
	
	private String mResult;
	
	private String mAdvise;
	
	private String mBestAdvise;
	
	/**
	 * An int, so any fractional calorie value must be rounded by whoever sets it.
	 */
	private int mCalories;

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int flag) {
		mFlag = flag;
	}

	public String getResult() {
		return mResult;
	}

	public void setResult(String result) {
		mResult = result;
	}

	public String getAdvise() {
		return mAdvise;
	}

	public void setAdvise(String advise) {
		mAdvise = advise;
	}

	public String getBestAdvise() {
		return mBestAdvise;
	}

	public void setBestAdvise(String bestAdvise) {
		mBestAdvise = bestAdvise;
	}

	public int getCalories() {
		return mCalories;
	}

	public void setCalories(int calories) {
		mCalories = calories;
	}
	
	
}
