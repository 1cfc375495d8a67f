/*
 * Event with no payload; its second constructor sets the finished flag with setFinished after the
 * base success constructor runs.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class GroupMultiAddEvent extends BaseForeEvent {

	public GroupMultiAddEvent(boolean success) {
		super(success);
	}

	public GroupMultiAddEvent(boolean success, boolean finished) {
		super(success);
		setFinished(finished);
	}
}
