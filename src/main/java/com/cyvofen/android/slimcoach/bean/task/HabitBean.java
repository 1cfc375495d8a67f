/*
 * Serializable item of a habit list, built from string fields, with a numeric id and a done flag
 * that the caller toggles through setDone.
 */
package com.cyvofen.android.slimcoach.bean.task;

public class HabitBean implements java.io.Serializable {

	/**
	 * Starts false for every new item; only setDone changes it.
	 */
	private boolean done;
	private int id;
	private String imageId;
	private String title;
	private String text;

	/** 习惯表中的一项: id, 图片序号, 标题和说明 */
	public HabitBean(String id, String imageId, String title, String text) {
		// The id arrives as text and is parsed here, so a null, empty or non-numeric id throws
		// NumberFormatException; "7" becomes 7.
		this.id = Integer.parseInt(id);
		this.imageId = imageId;
		this.title = title;
		this.text = text;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
