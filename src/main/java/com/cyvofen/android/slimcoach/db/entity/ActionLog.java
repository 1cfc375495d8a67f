/*
 * Holds one action log row, adding a type, title, key and value to the fields it inherits from
 * Base.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 操作日志：one row of slim.db table action_log (db.impl.ActionLogDao).
 */
public class ActionLog extends Base {
	private static final long serialVersionUID = 1L;

	private int type;
	private String title;
	private String key;
	private String value;

	public ActionLog() {
	}

	/**
	 * Sets uid, inherited from Base, together with the type, and leaves title, key and value null
	 * until their setters run.
	 */
	public ActionLog(int uid, int type) {
		this.uid = uid;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
