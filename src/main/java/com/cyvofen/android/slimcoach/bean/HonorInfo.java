/*
 * Holds a user's honor progress: current experience and the experience needed for the next level,
 * current and next level names, a beyond-percentage string and a max-level marker. The constants
 * map these to short key names such as "score", "up", "now", "next" and "rank".
 */
package com.cyvofen.android.slimcoach.bean;

/**
 * 荣誉信息数据封装
 */
public class HonorInfo {

	public static final String EXP = "score";
	public static final String UP_EXP = "up";
	public static final String IS_MAX = "is_max";
	public static final String CURRENT_LEVEL = "now";
	public static final String NEXT_LEVEL = "next";
	public static final String BEYOND_PERCENTAGE = "rank";

	/**
	 * 当前经验值
	 */
	private int mExp;
	/**
	 * 下一等级所需经验值
	 */
	private int mUpExp;
	/**
	 * 当前等级
	 */
	private String mCurrentLevel;
	/**
	 * 下一等级
	 */
	private String mNextLevel;
	/**
	 * 超越全国多少用户
	 */
	private String mBeyondPercentage;
	/**
	 * 是否满级
	 */
	private int mIsMax;

	public String getCurrentLevel() {
		return mCurrentLevel;
	}

	public void setCurrentLevel(String currentLevel) {
		mCurrentLevel = currentLevel;
	}

	public String getNextLevel() {
		return mNextLevel;
	}

	public void setNextLevel(String nextLevel) {
		mNextLevel = nextLevel;
	}

	public String getBeyondPercentage() {
		return mBeyondPercentage;
	}

	public void setBeyondPercentage(String beyondPercentage) {
		mBeyondPercentage = beyondPercentage;
	}

	public int getExp() {
		return mExp;
	}

	public void setExp(int exp) {
		mExp = exp;
	}

	public int getUpExp() {
		return mUpExp;
	}

	public void setUpExp(int upExp) {
		mUpExp = upExp;
	}

	/**
	 * Returns the raw int marker rather than a boolean, despite the is prefix; it is 0 until
	 * setIsMax is called.
	 */
	public int isMax() {
		return mIsMax;
	}

	public void setIsMax(int isMax) {
		mIsMax = isMax;
	}
}
