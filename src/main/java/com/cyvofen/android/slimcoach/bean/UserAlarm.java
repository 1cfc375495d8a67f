/*
 * One alarm record: a time of day, enable and vibrate flags, a days-of-week value, title, message,
 * bells, type, account, a creation time and an insist-days count. Every int flag is stored raw,
 * and nothing here checks ranges or links the fields to each other.
 */
package com.cyvofen.android.slimcoach.bean;

public class UserAlarm implements java.io.Serializable {

	private long createTime;
	/**
	 * hour is an Integer and may be null, unlike the primitive minute. A caller that unboxes
	 * getHour into an int throws NullPointerException when it is null.
	 */
	private Integer hour;
	/**
	 * minute defaults to 0 and is not range-checked. Values such as 75 are stored as given.
	 */
	private int minute;
	/**
	 * enabled, vibrate and system are plain ints with no boolean mapping here. Callers decide
	 * which values mean on.
	 */
	private int enabled;
	/**
	 * daysofweek is stored as one int. Any packing of days into it is up to the callers.
	 */
	private int daysofweek;
	private String title;
	private int type;
	private String message;
	private int vibrate;
	private String bells;
	private int system;
	private String account;
	private int insistDays;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Integer getHour() {
		return hour;
	}

	public void setHour(Integer hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getDaysofweek() {
		return daysofweek;
	}

	public void setDaysofweek(int daysofweek) {
		this.daysofweek = daysofweek;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}

	public String getBells() {
		return bells;
	}

	public void setBells(String bells) {
		this.bells = bells;
	}

	public int getSystem() {
		return system;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getInsistDays() {
		return insistDays;
	}

	public void setInsistDays(int insistDays) {
		this.insistDays = insistDays;
	}

}
