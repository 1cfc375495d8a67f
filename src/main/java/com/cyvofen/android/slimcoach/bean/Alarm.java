/*
 * Serializable reminder that carries its trigger time, repeat days and display settings, and can
 * test a weekday and schedule itself. haveThisWeek maps a Calendar weekday onto the Day enum and
 * searches the days array. schedule puts the whole object into an Intent extra and hands it to
 * AlarmManager for alarmTime, so every field must stay Serializable.
 */
package com.cyvofen.android.slimcoach.bean;

public class Alarm implements java.io.Serializable {

	private int type;
	private java.util.Calendar alarmTime;
	private boolean alarmActive;
	private String message;
	private int createTime;
	private String title;
	private boolean vibrate;
	private Alarm.Day[] days;
	private String alaramMusicPath;
	private int insistDay;
	private String timeUntilNextAlarmMessage;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public java.util.Calendar getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(java.util.Calendar alarmTime) {
		this.alarmTime = alarmTime;
	}

	public boolean getAlarmActive() {
		return alarmActive;
	}

	public void setAlarmActive(boolean alarmActive) {
		this.alarmActive = alarmActive;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public Alarm.Day[] getDays() {
		return days;
	}

	public void setDays(Alarm.Day[] days) {
		this.days = days;
	}

	public String getAlaramMusicPath() {
		return alaramMusicPath;
	}

	public void setAlaramMusicPath(String alaramMusicPath) {
		this.alaramMusicPath = alaramMusicPath;
	}

	public int getInsistDay() {
		return insistDay;
	}

	public void setInsistDay(int insistDay) {
		this.insistDay = insistDay;
	}

	public String getTimeUntilNextAlarmMessage() {
		return timeUntilNextAlarmMessage;
	}

	public void setTimeUntilNextAlarmMessage(String timeUntilNextAlarmMessage) {
		this.timeUntilNextAlarmMessage = timeUntilNextAlarmMessage;
	}

	/** cal 是星期几, 该天在提醒的重复日中 */
	public boolean haveThisWeek(java.util.Calendar cal) {
		// A null days array means no repeat days, so no weekday matches.
		if (days == null) {
			return false;
		}
		// Calendar.SUNDAY 为 1, MONDAY 为 2 ... SATURDAY 为 7
		int index = (cal.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
		Day today = Day.values()[index];
		for (Day day : days) {
			if (day == today) {
				return true;
			}
		}
		return false;
	}

	/** 到 alarmTime 时向 AlarmAlertBroadcastReceiver 发出本提醒 */
	public void schedule(android.content.Context context) {
		android.content.Intent intent = new android.content.Intent(context,
				com.cyvofen.android.slimcoach.receiver.AlarmAlertBroadcastReceiver.class);
		intent.putExtra("alarm", this);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every Alarm scheduled here share one
		// PendingIntent. A later call replaces the extras, and AlarmManager.set replaces the
		// earlier pending time.
		android.app.PendingIntent pending = android.app.PendingIntent.getBroadcast(context, 0, intent,
				android.app.PendingIntent.FLAG_UPDATE_CURRENT);
		android.app.AlarmManager alarmManager = (android.app.AlarmManager) context
				.getSystemService(android.content.Context.ALARM_SERVICE);
		// RTC_WAKEUP reads alarmTime as wall-clock time and wakes the device. alarmTime must be
		// set before this call, or getTimeInMillis throws a NullPointerException.
		alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pending);
	}

	/**
	 * Order matters: haveThisWeek indexes values() directly, so reordering these constants changes
	 * which weekday matches.
	 */
	public enum Day {
		MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
	}

}
