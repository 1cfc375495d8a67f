/*
 * Reports whether a user-info change succeeded. One constructor pairs success with fromLocal, and
 * the other pairs success with a message string.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/******************************************************************************
 * File name   :  ModifyUserInfoEvent.java
 * <p/>
 * Description :  修改用户信息事件。
 ******************************************************************************/
public class ModifyUserInfoEvent extends BaseForeEvent {
	/**
	 * Holds the prompt message; it stays null when the fromLocal constructor is used.
	 */
	private String content;

	/**
	 * 修改用户信息事件。
	 * 
	 * @param success
	 *            返回是否修改用户信息成功，true为成功，false为失败。
	 */
	public ModifyUserInfoEvent(boolean success, boolean fromLocal) {
		// This form leaves content null, so getContent callers must handle null.
		super(success);
		setFromLocal(fromLocal);
	}

	/**
	 * 修改用户信息事件。
	 * 
	 * @param success
	 *            返回是否修改用户信息成功，true为成功，false为失败。
	 * @param content
	 *            返回提示信息。
	 */
	public ModifyUserInfoEvent(boolean success, String content) {
		// The fromLocal flag is not set here, so it keeps whatever value the base sets by default.
		super(success);
		this.content = content;
	}

	/**
	 * 返回提示信息。
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 设置提示信息。
	 */
	public void setContent(String content) {
		this.content = content;
	}

}
