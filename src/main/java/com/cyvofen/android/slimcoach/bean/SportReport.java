/*
 * Sport report data on top of BaseReport: a level string, an integer request flag, a comment, a
 * SportRegulate, a SportAdvise, a map of Result entries keyed by string and a list of Introduction
 * entries. Every accessor passes its value through, so the map and list that are returned are the
 * stored instances.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;
import java.util.Map;

/**
 * 运动报告数据类
 */
public class SportReport extends BaseReport {

	/**
	 * 运动强度等级(weak:低强度，strong:高强度)
	 */
	private String mSportLevel;

	/**
	 * reqFlag=0 无采纳要求,请求添加安排，这是传统签的安排</br>
	 * reqFlag=1 采纳强制要求,用户必须采纳你的安排，不接受你点废弃。</br>
	 * reqFlag=2 采纳推荐要求,即当用户废弃时会给用户提示，是否真的不采用</br>
	 * reqFlag=3 重新计算要求</br>
	 */
	private int mFlag;

	/**
	 * 运动报告评语
	 */
	private String mComment;

	/**
	 * 运动调节数据
	 */
	private SportRegulate mRegulate;

	/**
	 * 运动建议数据
	 */
	private SportAdvise mAdvice;

	/**
	 * 解释
	 */
	private Map<String, Result> mReasonMap;

	/**
	 * sport-introduction 运动简介</br>
	 */
	private List<Introduction> mIntroductions;

	public String getSportLevel() {
		return mSportLevel;
	}

	public void setSportLevel(String mSportLevel) {
		this.mSportLevel = mSportLevel;
	}

	/**
	 * Returns the flag as set; values outside 0 to 3 are not rejected here.
	 */
	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}

	public String getComment() {
		return mComment;
	}

	public void setComment(String mComment) {
		this.mComment = mComment;
	}

	public SportRegulate getRegulate() {
		return mRegulate;
	}

	public void setRegulate(SportRegulate mRegulate) {
		this.mRegulate = mRegulate;
	}

	public SportAdvise getAdvice() {
		return mAdvice;
	}

	public void setAdvice(SportAdvise mAdvice) {
		this.mAdvice = mAdvice;
	}

	public Map<String, Result> getReasonMap() {
		return mReasonMap;
	}

	/**
	 * Stores the map reference as given, so later changes made through that reference show up in
	 * getReasonMap.
	 */
	public void setReasonMap(Map<String, Result> mReasonMap) {
		this.mReasonMap = mReasonMap;
	}

	public List<Introduction> getIntroductions() {
		return mIntroductions;
	}

	public void setIntroductions(List<Introduction> mIntroductions) {
		this.mIntroductions = mIntroductions;
	}

}
