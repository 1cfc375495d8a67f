/*
 * Holds an evaluation result as string-keyed report objects plus an ordered list of steps, both
 * stored and returned by reference through plain accessors.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 评估报告
 */
public class EvaluateReport implements Serializable {

	/**
	 * TAG is the simple class name, "EvaluateReport".
	 */
	public static final String TAG = EvaluateReport.class.getSimpleName();
	
	private Map<String, BaseReport> mReports;
	private List<Step> mSteps;

	public Map<String, BaseReport> getReports() {
		return mReports;
	}

	public void setReports(Map<String, BaseReport> reports) {
		mReports = reports;
	}

	public List<Step> getSteps() {
		return mSteps;
	}

	public void setSteps(List<Step> steps) {
		mSteps = steps;
	}
}
