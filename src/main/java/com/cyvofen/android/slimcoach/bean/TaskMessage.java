/*
 * Describes one task message for a person: task type and content as strings plus a timestamp in
 * milliseconds. The int TYPE_ constants number task kinds from 1 to 12, while task_type is held as
 * a String, so callers convert between the two. getHour and getMin rebuild a Date from mDate on
 * each call to extract the local hour and minute.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.Date;

public class TaskMessage {
	public static final int TYPE_TELL_FRIEND = 1;
	public static final int TYPE_SHOUT = 2;
	public static final int TYPE_WEIGHT = 3;
	public static final int TYPE_TAKE_PHOTO = 4;
	public static final int TYPE_INSPIRATIONAL = 5;
	public static final int TYPE_KNOWLEDGE = 6;
	public static final int TYPE_DIET_CONTROL = 7;
	public static final int TYPE_HABBIT_CHANGE = 8;
	public static final int TYPE_WALK = 9;
	public static final int TYPE_SPORT = 10;
	public static final int TYPE_INVITE = 11;
	public static final int TYPE_SYNC = 12;
	public static final int IN_SHOUSHOU = 0;

	private String person_id;
	private String task_type;
	private String task_content;
	/**
	 * Scratch value overwritten by getHour and getMin; no constructor sets it.
	 */
	private Date date;
	private long mDate;

	public TaskMessage() {

	}

	public TaskMessage(String person_id, String task_type, String task_content,
			long mDate) {

		this.person_id = person_id;
		this.task_type = task_type;
		this.task_content = task_content;
		this.mDate = mDate;
	}

	public String getPerson_id() {
		return person_id;
	}

	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public String getTask_content() {
		return task_content;
	}

	public void setTask_content(String task_content) {
		this.task_content = task_content;
	}

	public long getmDate() {
		return mDate;
	}

	public void setmDate(long mDate) {
		this.mDate = mDate;
	}

	/**
	 * Date.getHours works in the device's default time zone, so one mDate can give different hours
	 * across zones; mDate 0 gives 0 when that zone is UTC.
	 */
	public int getHour() {
		date = new Date(getmDate());
		if (date != null) {
			return date.getHours();
		} else {
			return 0;
		}
	}

	public int getMin() {
		date = new Date(getmDate());
		if (date != null) {
			return date.getMinutes();
		} else {
			return 0;
		}
	}
}
