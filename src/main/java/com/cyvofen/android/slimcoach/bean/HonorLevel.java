/*
 * Describes one honor level with its level, name and experience bounds, all Strings, and is
 * Parcelable so it can travel in Android Parcels. writeToParcel and the Parcel constructor must
 * handle the four fields in the same order.
 */
package com.cyvofen.android.slimcoach.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 荣誉等级
 */
public class HonorLevel implements Parcelable {

	public static final String NAME = "name";
	public static final String URL = "url";
	/**
	 * EXP maps to the key "down" and UP_EXP to "up"; URL has no matching field here.
	 */
	public static final String EXP = "down";
	public static final String UP_EXP = "up";

	/**
	 * 荣誉等级
	 */
	private String mLevel;
	/**
	 * 等级名称
	 */
	private String mLevelName;
	/**
	 * 等级经验值
 	 */
	private String mExp;
	/**
	 * 该等级下一等级经验值
	 */
	private String mUpExp;

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String level) {
		mLevel = level;
	}

	public String getLevelName() {
		return mLevelName;
	}

	public void setLevelName(String levelName) {
		mLevelName = levelName;
	}

	public String getExp() {
		return mExp;
	}

	public void setExp(String exp) {
		mExp = exp;
	}

	public String getUpExp() {
		return mUpExp;
	}

	public void setUpExp(String upExp) {
		mUpExp = upExp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order level, name, exp, upExp must match the reads in HonorLevel(Parcel);
		// swapping either side puts values into the wrong fields.
		dest.writeString(mLevel);
		dest.writeString(mLevelName);
		dest.writeString(mExp);
		dest.writeString(mUpExp);
	}

	/**
	 * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<HonorLevel> CREATOR = new Creator<HonorLevel>() {
		public HonorLevel createFromParcel(Parcel in) {
			return new HonorLevel(in);
		}

		public HonorLevel[] newArray(int size) {
			return new HonorLevel[size];
		}
	};

	protected HonorLevel(Parcel in) {
		mLevel = in.readString();
		mLevelName = in.readString();
		mExp = in.readString();
		mUpExp = in.readString();
	}

	public HonorLevel() {
	}
}
