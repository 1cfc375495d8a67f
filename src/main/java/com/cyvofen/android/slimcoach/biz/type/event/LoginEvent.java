package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 用户登录结果事件。
 */
public class LoginEvent extends BaseForeEvent {
	/**
	 * Stays 0 when the one-argument constructor is used, so 0 cannot be told apart from an unset
	 * status.
	 */
	private int status;

	/**
	 * 用户登录结果事件。
	 * 
	 * @param success
	 *            返回是否登录成功，true为登录成功，false为登录失败。
	 */
	public LoginEvent(boolean success) {
		super(success);
	}

	/**
	 * 用户登录结果事件。
	 * 
	 * @param success
	 *            返回是否登录成功，true为登录成功，false为登录失败。
	 * @param status
	 *            返回登录状态
	 */
	public LoginEvent(boolean success, int status) {
		super(success);
		this.status = status;
	}

	/**
	 * 返回登录状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置登录状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}

}
