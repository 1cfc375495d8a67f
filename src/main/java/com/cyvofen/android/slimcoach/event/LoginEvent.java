/*
 * Reports a login attempt with a network flag and an optional integer result code.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 登陆
 */
public class LoginEvent extends BaseForeEvent {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public LoginEvent(boolean hasNetWork, int code) {
		super(hasNetWork);
		this.code = code;
	}

	/**
	 * The code keeps its int default of 0 when this constructor is used.
	 */
	public LoginEvent(boolean hasNetWork) {
		super(hasNetWork);
	}

}
