/*
 * Works out the user's plan state from the stored plan start time, the plan length kept in
 * preferences, the target weight and a given date and weight. The constructor fixes the start date
 * and plan length once. update later recomputes the status from those kept values. A mSchemeDays
 * of -1 marks the no-plan case and steers both paths. The fields travel through a Parcel in a
 * fixed order and can also go through Java serialization.
 */
package com.cyvofen.android.slimcoach.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import app.prefs.AppPrefs;

import java.io.Serializable;

/**
 * 用户方案时间类
 */
public class SchemeDateInfo implements Parcelable, Serializable {

	/**
	 * 没有设定方案时间 = 0;正在执行方案 = 1;逾期未达目标 = 2;达成目标 = 3;<br>
	 */
	private int mSchemeStatus;

	/**
	 * 方案天数,没有设定方案时间为-1
	 */
	private int mSchemeDays;

	/**
	 * 坚持天数
	 */
	private int mInsistDays;

	/**
	 * 方案开始日期字符串
	 */
	private String mSchemePlanStartDateText;

	public SchemeDateInfo(String dateText, float currentWeight) {

		// A start time above zero means a plan is set; zero or less takes the no-plan branch,
		// which always ends with status 0.
		if (AppRoot.getUser().getSchemeStartTime() > 0) {
			mSchemeDays = AppPrefs.getSchemeDays();
			mSchemePlanStartDateText = TimeUtils.formatDate(AppRoot.getUser().getSchemeStartTime());
			mInsistDays = TimeUtils.daysBetween(mSchemePlanStartDateText, dateText);

			// Reaching the target weight is checked before the day count, so it wins even when the
			// plan is overdue. Example: with 30 plan days and 31 days held, a weight at target
			// gives 3 and a weight above target gives 2; 30 days held above target gives 1.
			if (currentWeight <= AppRoot.getUser().getTargetWeight()) {
				// 达成目标
				mSchemeStatus = 3;
			} else if (mSchemeDays >= mInsistDays) {
				// 正在执行方案
				mSchemeStatus = 1;
			} else {
				// 逾期未达目标
				mSchemeStatus = 2;
			}
		} else {
			// 没有设定方案时间
			mSchemeDays = -1;
			mSchemePlanStartDateText = TimeUtils.getUserDateShort(AppRoot.getUser());
			setInsistDaysForOld();
			mSchemeStatus = 0;
		}
	}

	/**
	 * In the no-plan case the held days are the absolute value of FormulaUtils.getOptionalLevel
	 * for the current user.
	 */
	public void setInsistDaysForOld() {
		mInsistDays = Math.abs(FormulaUtils.getOptionalLevel(AppRoot.getUser()));
	}

	/**
	 * Recomputes the status using the start date and plan length kept from construction, not fresh
	 * preference values. When the weight is at or below target, only the status changes and
	 * mInsistDays keeps its old value.
	 */
	public void update(String dateText, float currentWeight) {

		if (currentWeight <= AppRoot.getUser().getTargetWeight()) {
			// 达成目标
			mSchemeStatus = 3;
		} else {
			if (mSchemeDays != -1) {
				mInsistDays = TimeUtils.daysBetween(mSchemePlanStartDateText, dateText);

				if (mSchemeDays >= mInsistDays) {
					// 正在执行方案
					mSchemeStatus = 1;
				} else {
					// 逾期未达目标
					mSchemeStatus = 2;
				}
			} else {
				mSchemeStatus = 0;
				mInsistDays = Math.abs(FormulaUtils.getOptionalLevel(AppRoot.getUser()));
			}
		}

	}

	public int getSchemeStatus() {
		return mSchemeStatus;
	}

	public int getSchemeDays() {
		return mSchemeDays;
	}

	public int getInsistDays() {
		return mInsistDays;
	}

	public String getSchemePlanStartDateText() {
		return mSchemePlanStartDateText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in the Parcel constructor.
		dest.writeInt(this.mSchemeStatus);
		dest.writeInt(this.mSchemeDays);
		dest.writeInt(this.mInsistDays);
		dest.writeString(this.mSchemePlanStartDateText);
	}

	public static final Creator<SchemeDateInfo> CREATOR = new Creator<SchemeDateInfo>() {
		public SchemeDateInfo createFromParcel(Parcel source) {
			return new SchemeDateInfo(source);
		}

		public SchemeDateInfo[] newArray(int size) {
			return new SchemeDateInfo[size];
		}
	};

	protected SchemeDateInfo(Parcel in) {
		this.mSchemeStatus = in.readInt();
		this.mSchemeDays = in.readInt();
		this.mInsistDays = in.readInt();
		this.mSchemePlanStartDateText = in.readString();
	}
}
