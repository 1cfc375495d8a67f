/*
 * Carries only a success flag, plus fromLocal when the two-argument constructor is used.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class InsistDayEvent extends BaseForeEvent {

	public InsistDayEvent(boolean success) {
		super(success);
	}
	
	public InsistDayEvent(boolean success,boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}

}
