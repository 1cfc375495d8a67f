/*
 * Reports whether a password change succeeded. One constructor pairs the result with fromLocal,
 * and the other with the password string the result carries.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/******************************************************************************
 * File name   :  ModifyUserPasswordEvent.java
 * <p/>
 * Description :  修改用户密码事件。
 ******************************************************************************/
public class ModifyUserPasswordEvent extends BaseForeEvent {
	/**
	 * Holds the password passed in on success; it is null for events built with the fromLocal
	 * constructor.
	 */
	private String password;

	/**
	 * 修改用户密码事件。
	 * 
	 * @param success
	 *            返回是否密码修改成功，true为成功，false为失败。
	 */
	public ModifyUserPasswordEvent(boolean success, boolean fromLocal) {
		// This form leaves password null, so getPassword returns null for it.
		super(success);
		setFromLocal(fromLocal);
	}

	/**
	 * 修改用户密码事件。
	 * 
	 * @param success
	 *            返回是否密码修改成功，true为成功，false为失败。
	 * @param password
	 *            返回修改成功的密码。
	 */
	public ModifyUserPasswordEvent(boolean success, String password) {
		// fromLocal is not set by this constructor.
		super(success);
		this.password = password;
	}

	/**
	 * 返回修改成功的密码。
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置修改成功的密码。
	 */
	public void setPassword(String password) {
		this.password = password;
	}

}
