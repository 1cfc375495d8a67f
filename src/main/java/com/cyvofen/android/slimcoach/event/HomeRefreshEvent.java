/*
 * Event with no payload that carries only a success flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HomeRefreshEvent extends BaseForeEvent {

	public HomeRefreshEvent(boolean success) {
		super(success);
	}
}
