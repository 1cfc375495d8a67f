/*
 * Plain serializable record of nid, type, status, updateTime and date, with no logic beyond
 * getters and setters.
 */
package com.cyvofen.android.slimcoach.bean;

public class OperationInfo implements java.io.Serializable {

	private String nid;
	private String type;
	/**
	 * status is an int primitive and starts at 0; updateTime and date are strings and are not
	 * parsed or checked here.
	 */
	private int status;
	private String updateTime;
	private String date;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
