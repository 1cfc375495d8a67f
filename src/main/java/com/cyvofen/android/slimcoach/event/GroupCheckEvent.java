/*
 * Event with no payload and a success flag; the second constructor also records finished with
 * setFinished.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class GroupCheckEvent extends BaseForeEvent {

	public GroupCheckEvent(boolean success) {
		super(success);
	}

	public GroupCheckEvent(boolean success, boolean finished) {
		super(success);
		setFinished(finished);
	}

}
