/*
 * Pairs a title with styled content text for one section of a habit report.
 */
package com.cyvofen.android.slimcoach.bean;

import android.text.SpannableStringBuilder;

public class HabitReport implements java.io.Serializable {

	/**
	 * A SpannableStringBuilder, so the text keeps its span styling and stays mutable after being
	 * set.
	 */
	private SpannableStringBuilder contentStyle;
	private String title;

	public SpannableStringBuilder getContentStyle() {
		return contentStyle;
	}

	public void setContentStyle(SpannableStringBuilder contentStyle) {
		this.contentStyle = contentStyle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
