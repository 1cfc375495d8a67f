/*
 * Reports an alarm deletion; the two-argument form also forwards an offline flag to the base
 * class.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class DeleteAlarmEvent extends BaseForeEvent {
	public DeleteAlarmEvent(boolean ok) {
		super(ok);
	}

	public DeleteAlarmEvent(boolean ok, boolean offline) {
		super(ok);
		setOffline(offline);
	}

}
