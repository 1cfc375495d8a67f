/*
 * Carries the star-energy result: a star count and a message string, or only the fromLocal flag,
 * depending on which constructor built it.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 我的星能量返回结果
 */
public class OperationGetStarsEvent extends BaseForeEvent {
	private int stars;
	private String message;

	public OperationGetStarsEvent(boolean success, int stars, String message) {
		super(success);
		this.stars = stars;
		this.message = message;
	}

	/**
	 * With this form, stars stays 0 and message stays null. A receiver cannot tell a zero count
	 * from "not set" by the value alone.
	 */
	public OperationGetStarsEvent(boolean success, boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
