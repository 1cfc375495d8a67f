/*
 * A payload-free event for a data sync step, built either with enabled alone or also with a
 * finished flag set through setFinished.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DataSyncEvent extends BaseForeEvent {
	public DataSyncEvent(boolean enabled) {
		super(enabled);
	}

	public DataSyncEvent(boolean enabled, boolean isFinished){
		super(enabled);
		this.setFinished(isFinished);
	}
}
