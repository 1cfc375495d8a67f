package com.cyvofen.android.slimcoach.bean.task;

public class TaskLog implements java.io.Serializable {

	private String value;
	private int typeId;
	private int dayId;
	private boolean done;
	private int uid;
	private int id;
	private int taskId;
	private int stageId;
	private int stars;
	private int status;
	private long date;

	public TaskLog() {
	}

	public TaskLog(int typeId, int taskId, int stageId, int dayId, int stars, boolean done, String value, int status) {
		this.typeId = typeId;
		this.taskId = taskId;
		this.stageId = stageId;
		this.dayId = dayId;
		this.stars = stars;
		this.done = done;
		this.value = value;
		this.status = status;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getDayId() {
		return dayId;
	}

	public void setDayId(int dayId) {
		this.dayId = dayId;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getStageId() {
		return stageId;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

}
