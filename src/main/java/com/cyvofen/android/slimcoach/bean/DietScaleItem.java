/*
 * Serializable item holding an int progress, a title, a locked flag and an int drawable. No range
 * is enforced: progress and drawable take any int, negatives included, exactly as set.
 */
package com.cyvofen.android.slimcoach.bean;

public class DietScaleItem implements java.io.Serializable {

	private int progress;
	private String title;
	private boolean locked;
	private int drawable;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

}
