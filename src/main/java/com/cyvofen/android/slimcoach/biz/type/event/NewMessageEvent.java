/*
 * Signals a new-message notification with only a success flag and no message data.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 新消息通知事件
 */
public class NewMessageEvent extends BaseForeEvent {
	/**
	 * @param success
	 *            返回是否成功，true为成功，false为失败。
	 */
	public NewMessageEvent(boolean success) {
		super(success);
	}

}
