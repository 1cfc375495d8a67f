/*
 * Holds one weight entry keyed by its int date: getId and setId read and write date, so two
 * entries with the same date share an id. Every constructor sets remark to the localized unit
 * string. All but the no-argument one store the weight through setValue, which copies it into the
 * title. The deleted flag is derived from status.
 */
package com.cyvofen.android.slimcoach.db.entity;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.parser.WeightLogParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

public class WeightLog extends LogItem {
	public final static int ADMIN_ID = -1;//该ID为无效ID
	public final static int GROUP_value = -2;//该value为分组value
	private static final long serialVersionUID = 1L;

	private float value = 0; // 体重
	boolean isDeleted = false;

	public WeightLog() {
		setRemark(getUnit());
	}

	public WeightLog(int u_id, float value, int status) {
		uid = u_id;
		this.status = status;
		setValue(value);
		setRemark(getUnit());
	}

	public WeightLog(int u_id, float value, int int_date, long time_s) {
		this.uid = u_id;
		setValue(value);
		setRemark(getUnit());
		setTime(time_s);
		setDate(int_date);
		status = STATUS_UPLOAD_ENABLED;
	}

	/**
	 * Float.valueOf and Integer.valueOf throw NumberFormatException on non-numeric strings. If
	 * update_time is 0 or negative, time is rebuilt from the date through
	 * DateTimeUtil.parseIntDate.
	 */
	public WeightLog(int uid, WeightLogParser.WeightLogItem item){
		this.uid = uid;
		setValue(Float.valueOf(item.getValue()));
		String currentDate = item.getCreate_date();
		date = Integer.valueOf(currentDate);
		long currentTime = item.getUpdate_time();
		if(currentTime > 0){
			time = currentTime;
		} else {
			time = DateTimeUtil.parseIntDate(date);
		}
		remark = getUnit();
		status = 0;
	}
	
	public WeightLog(float value) {
		this(value, 0);
	}

	/**
	 * Chains to the three-argument form with value 0 and status -1.
	 */
	public WeightLog(int uid) {
		this(uid, 0, -1);
	}

	/**
	 * Reads the uid from PrefConf when the object is built, not when it is saved.
	 */
	public WeightLog(float value, int status) {
		this(PrefConf.getUid(), value, status);
	}

	/**
	 * Looks the string up through SlimApp's context on each call, so every constructor depends on
	 * that context being available.
	 */
	public String getUnit() {
		return SlimApp.getContext().getString(R.string.weight_unit);
	}

	/**
	 * 使用date为key
	 */
	@Override
	public int getId() {
		return date;
	}

	@Override
	public void setId(int id) {
		this.date = id;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
		setTitle(value + "");
	}

	public void setIntDate(int intDate) {
		this.date = intDate;
	}

	/**
	 * Recomputed from status on every call, so the result follows status rather than the last
	 * argument passed to setDeleted.
	 */
	public boolean isDeleted() {
		isDeleted = status == STATUS_MARK_DELETED;
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
		// Writes -3 for deleted and 0 otherwise directly into status, which replaces any earlier
		// status.
		this.status = isDeleted ? -3 : 0;
	}

	@Override
	public String toString() {
		return "WeightLog[" + "uid=" + uid + ", value=" + value + ", date="
		+ date + ", status=" + status + ", time="
		+ DateTimeUtil.formatTime(time) + "]";
	}

}
