/*
 * Republishes four attribute arrays of the generated R.styleable under this class, whose private
 * constructor leaves it holding only constants.
 */
package com.cyvofen.android.slimcoach;

/**
 * Styleables that some widgets read under this name.
 */
public final class AppStyleables {
	public static final int[] CheckBar = R.styleable.CheckBar;
	public static final int[] CircularProportionView = R.styleable.CircularProportionView;
	public static final int[] ExpandableHeaderBar = R.styleable.ExpandableHeaderBar;
	public static final int[] SettingPortraitBar = R.styleable.SettingPortraitBar;

	private AppStyleables() {
	}
}
