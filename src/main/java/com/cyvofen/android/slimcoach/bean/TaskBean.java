/*
 * Plain holder for one task record with four string fields: slimnum, completion time, task type
 * and a param string. With no constructor of its own, every field is null until its setter runs,
 * and no conversion or check happens.
 */
package com.cyvofen.android.slimcoach.bean;

public class TaskBean {
	private String slimnum;
	private String complete_time;
	private String task_type;
	private String param;
	
	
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
	public String getComplete_time() {
		return complete_time;
	}
	public void setComplete_time(String complete_time) {
		this.complete_time = complete_time;
	}
	
	
}
