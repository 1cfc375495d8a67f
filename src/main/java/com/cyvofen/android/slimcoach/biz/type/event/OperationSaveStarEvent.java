/*
 * Carries a save-operation's success flag, plus fromLocal when the two-argument constructor is
 * used.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 收藏结果返回
 */
public class OperationSaveStarEvent extends BaseForeEvent {
	public OperationSaveStarEvent(boolean success) {
		super(success);
	}
	
	public OperationSaveStarEvent(boolean success, boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}
}
