/*
 * Carries the result of fetching the user's notification: a success flag and one MyNotification
 * object, which can be replaced through the setter.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.MyNotification;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 获取我的通知结果
 */
public class MyNotificationEvent extends BaseForeEvent {
	private MyNotification notification;

	public MyNotificationEvent(boolean success, MyNotification notification) {
		super(success);
		this.notification = notification;
	}

	public MyNotification getNotification() {
		return notification;
	}

	public void setNotification(MyNotification notification) {
		this.notification = notification;
	}
}
