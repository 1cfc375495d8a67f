/*
 * One week span: start and end dates as Strings plus an int week number. Nothing checks that the
 * start comes before the end.
 */
package com.cyvofen.android.slimcoach.bean;

public class WeekDate implements java.io.Serializable {

	private String startDate;
	private String endDate;
	private int week;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

}
