/*
 * Holds one item of an evaluation advice report: a title, styled content text and an int res
 * value, each stored and read through plain accessors.
 */
package com.cyvofen.android.slimcoach.bean;

import android.text.SpannableStringBuilder;

public class EvaluateAdviceReportItem implements java.io.Serializable {

	private SpannableStringBuilder content;
	private String title;
	private int res;

	public SpannableStringBuilder getContent() {
		return content;
	}

	public void setContent(SpannableStringBuilder content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

}
