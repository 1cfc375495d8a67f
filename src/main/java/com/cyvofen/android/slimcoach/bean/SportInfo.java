/*
 * Holds one suggested exercise: an id, a single-session time, a name, METs text and two
 * recommended integers, with pass-through accessors.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

public class SportInfo implements Serializable {

	/**
	 * A boxed Long, so null is possible, while the primitive fields default to 0.
	 */
	private Long mSportId;

	private long mOnceTime;

	private String mSportName;

	/**
	 * METs is kept as a String here, unlike the double in SportDetail; this class does no parsing.
	 */
	private String mSportMets;

	private int mTimeRecomend;

	private int mProportionRecomend;

	public int getTimeRecomend() {
		return mTimeRecomend;
	}

	public void setTimeRecomend(int timeRecomend) {
		this.mTimeRecomend = timeRecomend;
	}

	public int getProportionRecomend() {
		return mProportionRecomend;
	}

	public void setProportionRecomend(int proportionRecomend) {
		this.mProportionRecomend = proportionRecomend;
	}

	public Long getSportId() {
		return mSportId;
	}

	public void setSportId(Long sportId) {
		this.mSportId = sportId;
	}

	public long getOnceTime() {
		return mOnceTime;
	}

	public void setOnceTime(long onceTime) {
		this.mOnceTime = onceTime;
	}

	public String getSportName() {
		return mSportName;
	}

	public void setSportName(String sportName) {
		this.mSportName = sportName;
	}

	public String getSportMets() {
		return mSportMets;
	}

	public void setSportMets(String sportMets) {
		this.mSportMets = sportMets;
	}

}
