/*
 * Serializable holder of one alarm from the server in string form, with a getter and a setter per
 * field and no other logic.
 */
package com.cyvofen.android.slimcoach.alarm;

import java.io.Serializable;

/**
 * One alarm of the server's alarm list (AlarmNetBean.data); every field arrives as a string.
 */
public class AlarmBean implements Serializable {

	/**
	 * Kept fixed so that Java serialization does not compute a new class id from the class's
	 * shape, which would stop earlier serialized copies from loading after the class changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Except for create_time, the field names match columns of the alarm table in AlarmProvider.
	 * Every value here is text, though, so numbers and flags such as hour or enabled have to be
	 * parsed before they fit the int and boolean fields of SlimAlarm.
	 */
	private String hour;
	private String minutes;
	private String daysofweek;
	private String enabled;
	private String vibrate;
	private String label;
	private String message;
	private String alert;
	private String type;
	private String uid;
	private String create_time;

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getDaysofweek() {
		return daysofweek;
	}

	public void setDaysofweek(String daysofweek) {
		this.daysofweek = daysofweek;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getVibrate() {
		return vibrate;
	}

	public void setVibrate(String vibrate) {
		this.vibrate = vibrate;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
