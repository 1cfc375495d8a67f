/*
 * A payload-free event for alarm deletion; the second constructor also records a finished flag
 * through setFinished.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DeleteAlarmEvent extends BaseForeEvent {
	public DeleteAlarmEvent(boolean enabled) {
		super(enabled);
	}
	
	public DeleteAlarmEvent(boolean enabled,boolean isFinish){
		super(enabled);
		this.setFinished(isFinish);
	}
}
