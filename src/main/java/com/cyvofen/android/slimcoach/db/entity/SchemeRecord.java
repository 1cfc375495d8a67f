/*
 * Serializable record of one scheme entry for an account, with a create time, sid, type, value,
 * calorie, status, date text, log id, ad type and flag. Several accessor pairs are second names
 * for one field, so a write through any name shows up under all of them.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

/**
 * 方案记录。greenDAO entity of table SCHEME_RECORD (db.dao.SchemeRecordDao).
 */
public class SchemeRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Read and written through the schemeId, remindTime and createTime accessors alike;
	 * setSchemeId(5) makes getCreateTime() and getRemindTime() return 5.
	 */
	private long createTime;
	/**
	 * Written by setAccount, setUsername and setName; getAccount is the only reader.
	 */
	private String account;
	/**
	 * setDays writes this same field.
	 */
	private int sid;
	/**
	 * Shared by the level, mealType and type accessors; getMealType boxes it, so it never returns
	 * null.
	 */
	private int type;
	private int value;
	/**
	 * Also reached as calories.
	 */
	private int calorie;
	/**
	 * Boxed, unlike the other number fields, so getStatus returns null until a status is set.
	 */
	private Integer status;
	/**
	 * Also read and written as remark.
	 */
	private String date;
	private String logId;
	private int adType;
	private int flag;

	public SchemeRecord() {
	}

	/** The scheme id is the create time (seconds) that the server keys scheme records by. */
	public long getSchemeId() {
		return createTime;
	}

	public void setSchemeId(long schemeId) {
		this.createTime = schemeId;
	}

	public Long getRemindTime() {
		return createTime;
	}

	/**
	 * Unboxes the argument, so passing null throws NullPointerException.
	 */
	public void setRemindTime(Long remindTime) {
		this.createTime = remindTime;
	}

	public void setUsername(String username) {
		this.account = username;
	}

	public void setName(String name) {
		this.account = name;
	}

	public void setDays(int days) {
		this.sid = days;
	}

	/** The level, the meal type and the type are one column. */
	public int getLevel() {
		return type;
	}

	public void setLevel(int level) {
		this.type = level;
	}

	public Integer getMealType() {
		return type;
	}

	public void setMealType(int mealType) {
		this.type = mealType;
	}

	/** The count is the value the server keeps for the scheme record. */
	public int getCount() {
		return value;
	}

	public void setCount(int count) {
		this.value = count;
	}

	public int getCalories() {
		return calorie;
	}

	public void setCalories(int calories) {
		this.calorie = calories;
	}

	/** The date string (yyyy-MM-dd) of the record. */
	public String getRemark() {
		return date;
	}

	public void setRemark(String remark) {
		this.date = remark;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
