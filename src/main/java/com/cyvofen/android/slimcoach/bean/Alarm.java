package com.cyvofen.android.slimcoach.bean;

public class Alarm implements java.io.Serializable {

	private int type;
	private String alarmTime;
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

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public boolean isAlarmActive() {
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

	public enum Day {
		MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
	}

}
