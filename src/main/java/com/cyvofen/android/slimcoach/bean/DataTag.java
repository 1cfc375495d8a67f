/*
 * Holds one tag's text and a flag for whether that tag is clicked.
 */
package com.cyvofen.android.slimcoach.bean;

/**
 * 所有tag标签
 */
public class DataTag {
	/**
	 * Starts false, so a new tag counts as not clicked until setClick(true) is called.
	 */
	private boolean isClick;
	private String mTag;

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

}
