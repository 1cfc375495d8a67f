/*
 * Signals a data-sync outcome, either success alone or success with an offline flag forwarded to
 * the base.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 数据同步业务事件
 */
public class DataSyncEvent extends BaseForeEvent {

	public DataSyncEvent(boolean ok) {
		super(ok);
	}

	public DataSyncEvent(boolean ok, boolean offline) {
		super(ok);
		setOffline(offline);
	}

}
