/*
 * Extends Base with a title and read and done flags, stored as ints but also offered as booleans.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 日志条目：Base with a title and the read and done flags, shared by WeightLog, Operation and PkVote.
 */
public class LogItem extends Base {
	private static final long serialVersionUID = 1L;

	protected String title;
	/**
	 * Only the value 1 counts as true in isRead and isDone, so a stored 2 reads as false.
	 */
	protected int read;
	protected int done;

	public LogItem() {
	}

	public boolean isRead() {
		return read == 1;
	}

	/**
	 * Writes 1 for true and 0 for false; the int overload below stores any value unchanged.
	 */
	public void setRead(boolean read) {
		this.read = read ? 1 : 0;
	}

	public void setDone(boolean done) {
		this.done = done ? 1 : 0;
	}

	public boolean isDone() {
		return done == 1;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRead() {
		return read;
	}

	/**
	 * Stores the raw int, so a value such as 2 is kept but isRead reports false for it.
	 */
	public void setRead(int read) {
		this.read = read;
	}

	public int getDone() {
		return done;
	}

	public void setDone(int done) {
		this.done = done;
	}

}
