/*
 * Carries a MyNotification payload with the network flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.MyNotification;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class MyNotificationEvent extends BaseForeEvent {

	private MyNotification notification;

	public MyNotification getNotification() {
		return notification;
	}

	public void setNotification(MyNotification notification) {
		this.notification = notification;
	}

	/**
	 * The notification is stored exactly as given; this is the only constructor.
	 */
	public MyNotificationEvent(boolean hasNetWork,
			MyNotification notification) {
		super(hasNetWork);
		this.notification = notification;
	}

	
}
