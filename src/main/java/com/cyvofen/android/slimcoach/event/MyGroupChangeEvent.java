/*
 * Fired with only a network flag whenever a group changes.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 当分组发生变化时发送Event
 */
public class MyGroupChangeEvent extends BaseForeEvent {

	public MyGroupChangeEvent(boolean hasNetWork) {
		super(hasNetWork);
	}
}
