/*
 * Base holds the fields every stored record shares: id, user id, an integer date with a cached
 * text form, a timestamp, a sync status and a remark. It also holds separator constants and a
 * static sort-direction flag. The date and dateText fields fill each other on demand: getDate
 * parses the text when no positive date is held, and getDateText formats the number when the text
 * is empty. The status value is compared against the STATUS_ constants by isUploaded,
 * isMarkedDeleteded and isIncomplete.
 */
package com.cyvofen.android.slimcoach.db.entity;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.io.Serializable;
import java.util.Arrays;

public class Base implements Serializable {
	private static final long serialVersionUID = 5363516542501504552L;

	public static final String COLON = ":";
	public static final String COMMA = ",";
	public static final String MINUS = "-";
	public static final String SEMICOLON = ";";
	public static final String UNDERLINE = "_";

	/**
	 * 已上传至服务器
	 */
	public static final int STATUS_UNSPECIFIED = 0;
	/**
	 * 未上传至服务器
	 */
	public static final int STATUS_UPLOAD_ENABLED = -1;
	/**
	 * 未更新至服务器
	 */
	public static final int STATUS_MARK_UPDATED = -2;
	/**
	 * 待删除从服务器
	 */
	public static final int STATUS_MARK_DELETED = -3;

	/**
	 * Static, so one setting is shared by every instance; sort overwrites it on each call.
	 */
	public static boolean orderByAsc = false;

	public int id = 0;
	public int uid = 0;
	public int date = 0;
	public long time = 0;
	public int status = STATUS_UNSPECIFIED;
	public String remark;
	protected String dateText = null;

	public Base() {
		super();
	}

	public Base(int id, int uid, int date, int status, String remark) {
		this.id = id;
		this.uid = uid;
		this.status = status;
		this.remark = remark;
		this.date = date;
	}

	@Override
	public String toString() {
		return "Base [id=" + id + ", uid=" + uid + ", status=" + status
				+ ", timeText=" + getDateText() + ", date=" + date + ", remark="
				+ remark + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDate() {
		// Parses dateText only when no positive date is held, and keeps the result. For example,
		// date 0 with a non-empty dateText becomes the parsed value on the first call.
		if (this.date <= 0 && !TextUtils.isEmpty(this.dateText)) {
			this.date = DateTimeUtil.parseAsIntDate(this.dateText);
		}
		return this.date;
	}

	public void setDate(int date) {
		this.date = date;
		// dateText is refreshed whenever a positive date is set, so it matches the new date.
		if (this.date > 0) {
			this.dateText = DateTimeUtil.formatGenericDate(date, false);
		}
	}

	public String getDateText() {
		return getDateText(false);
	}

	public String getDateText(boolean withConnector) {
		// Formats only when no text is cached; once dateText is set, withConnector has no effect
		// on later calls.
		if (TextUtils.isEmpty(this.dateText) && this.date > 0) {
			this.dateText = DateTimeUtil.formatGenericDate(this.date,
					withConnector);
		}

		return this.dateText;
	}

	public void setDateText(String dateText) {
		this.dateText = dateText;
		// Parses only for a negative date; with the default date of 0 the text is left unparsed
		// here and getDate parses it later.
		if (this.date < 0 && !TextUtils.isEmpty(this.dateText)) {
			this.date = DateTimeUtil.parseAsIntDate(this.dateText);
		}
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isUploaded() {
		return STATUS_UNSPECIFIED == this.status;
	}

	public boolean isMarkedDeleteded() {
		return STATUS_MARK_DELETED == this.status;
	}

	public boolean isIncomplete() {
		return STATUS_MARK_UPDATED == this.status;
	}

	/**
	 * Stores whatever value is passed, not only STATUS_MARK_UPDATED.
	 */
	public void setIncomplete(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public static boolean isOrderByAsc() {
		return orderByAsc;
	}

	public static void setOrderByAsc(boolean orderByAsc) {
		Base.orderByAsc = orderByAsc;
	}

	public static void sort(Base[] entities, boolean orderByAsc) {
		// Sets the shared flag before sorting; Arrays.sort orders the array in place by the
		// elements' natural ordering.
		Base.orderByAsc = orderByAsc;
		Arrays.sort(entities);
	}
}
