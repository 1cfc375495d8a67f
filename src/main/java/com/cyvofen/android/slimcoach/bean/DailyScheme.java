/*
 * Holds one day's plan as four meal food schemes (breakfast, lunch, supper, snack) plus one sport
 * scheme, each read and written through a plain getter and setter pair. It implements Serializable
 * so a whole day can travel as one object, which only works if every non-null scheme it refers to
 * is serializable too.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * 任务：每天的方案
 */
public class DailyScheme implements Serializable {
	
	/**
	 * No slot is required; any of the five may stay null until its setter is called.
	 */
	private FoodScheme mBreakfastScheme;
	private FoodScheme mLunchScheme;
	private FoodScheme mSupperScheme;
	private FoodScheme mSnackScheme;
	private SportScheme mSportScheme;
	
	public FoodScheme getBreakfastScheme() {
		return mBreakfastScheme;
	}
	public FoodScheme getLunchScheme() {
		return mLunchScheme;
	}
	public FoodScheme getSnackScheme() {
		return mSnackScheme;
	}
	public SportScheme getSportScheme() {
		return mSportScheme;
	}
	public FoodScheme getSupperScheme() {
		return mSupperScheme;
	}
	
	public void setBreakfastScheme(FoodScheme mBreakfastScheme) {
		this.mBreakfastScheme = mBreakfastScheme;
	}
	public void setLunchScheme(FoodScheme mLunchScheme) {
		this.mLunchScheme = mLunchScheme;
	}
	public void setSnackScheme(FoodScheme mSnackScheme) {
		this.mSnackScheme = mSnackScheme;
	}
	public void setSportScheme(SportScheme mSportScheme) {
		this.mSportScheme = mSportScheme;
	}
	public void setSupperScheme(FoodScheme mSupperScheme) {
		this.mSupperScheme = mSupperScheme;
	}
}
