/*
 * Carries a report submission's success flag and the fromLocal flag.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 上报结果事件
 */
public class ReportResultEvent extends BaseForeEvent {
	public ReportResultEvent(boolean success, boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}
}
