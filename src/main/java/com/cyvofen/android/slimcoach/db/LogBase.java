package com.cyvofen.android.slimcoach.db;

/**
 * 日志基类：Base with a title, for the logs that bean.WeightLog and WeightLogAdapter show.
 */
public class LogBase extends Base {
	private static final long serialVersionUID = 1L;

	protected String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Rows that may no longer be uploaded (UPLOAD_DISABLED) have been uploaded. */
	public boolean isUploaded() {
		return status == UPLOAD_DISABLED;
	}
}
