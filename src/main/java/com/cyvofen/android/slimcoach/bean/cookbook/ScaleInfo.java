/*
 * Four int shares, one each for breakfast, lunch, snack and supper.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

public class ScaleInfo implements java.io.Serializable {

	/**
	 * Nothing enforces a total or a range. For example, 30, 40, 10 and 20 are stored as given, and
	 * so are values that sum past 100.
	 */
	private int breakfast;
	private int lunch;
	private int snack;
	private int supper;

	public int getBreakfast() {
		return breakfast;
	}

	public void setBreakfast(int breakfast) {
		this.breakfast = breakfast;
	}

	public int getLunch() {
		return lunch;
	}

	public void setLunch(int lunch) {
		this.lunch = lunch;
	}

	public int getSnack() {
		return snack;
	}

	public void setSnack(int snack) {
		this.snack = snack;
	}

	public int getSupper() {
		return supper;
	}

	public void setSupper(int supper) {
		this.supper = supper;
	}

}
