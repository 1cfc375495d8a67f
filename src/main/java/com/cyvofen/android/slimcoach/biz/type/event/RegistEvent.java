/*
 * Signals only whether registration succeeded, with no other data.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 用户注册结果事件。
 */
public class RegistEvent extends BaseForeEvent {
	/**
	 * 用户注册结果事件。
	 * 
	 * @param success
	 *            返回是否注册成功，true为注册成功，false为注册失败。
	 */
	public RegistEvent(boolean success) {
		super(success);
	}

}
