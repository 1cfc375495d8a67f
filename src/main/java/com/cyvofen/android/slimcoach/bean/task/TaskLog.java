/*
 * One task log entry: the type, task, stage and day it belongs to, its star count, a done flag and
 * a free text value, with the time, status and ids that come from Base. Both constructors stamp
 * the current time, so a log records when it was created in memory, not when it was saved.
 */
package com.cyvofen.android.slimcoach.bean.task;

import com.cyvofen.android.slimcoach.db.entity.Base;

/**
 * 任务日志：one row of table task_log (db.impl.TaskLogDao); id, uid and status are Base's, the date column (ms)
 * is Base's time, which a new log takes from the clock.
 */
public class TaskLog extends Base {

	private String value;
	private int typeId;
	private int dayId;
	private boolean done;
	private int taskId;
	private int stageId;
	private int stars;

	public TaskLog() {
		// Milliseconds since the epoch, taken from the system clock when the object is built.
		this.time = System.currentTimeMillis();
	}

	public TaskLog(int typeId, int taskId, int stageId, int dayId, int stars, boolean done, String value, int status) {
		// Chaining to the no-argument constructor keeps the time stamp in one place, so the full
		// constructor never leaves time at zero.
		this();
		this.typeId = typeId;
		this.taskId = taskId;
		this.stageId = stageId;
		this.dayId = dayId;
		this.stars = stars;
		this.done = done;
		this.value = value;
		// status is a Base field; this constructor is the only place here that sets it.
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





}
