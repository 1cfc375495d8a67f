/*
 * One task record, as listed in FriendMsg and UserTasks: slimnum kept as text, a task type, a free
 * parameter string and a completion time.
 */
package com.cyvofen.android.slimcoach.bean.party;

public class TaskMsg {

	/**
	 * Starts as an empty string rather than null, unlike task_type and param.
	 */
	private String slimnum="";

	private String task_type;
	
	private String param;
	
	/**
	 * Held as a long and left at zero until set.
	 */
	private long complete_time;

	public String getSlimnum() {
		return slimnum;
	}

	public void setSlimnum(String slimnum) {
		this.slimnum = slimnum;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public long getComplete_time() {
		return complete_time;
	}

	public void setComplete_time(long complete_time) {
		this.complete_time = complete_time;
	}
	
	
}
