/*
 * Signals that a comment on a moment was deleted, either with a network flag alone or with a
 * finished flag as well.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class MomentsCommentDeleteEvent extends BaseForeEvent {

	public MomentsCommentDeleteEvent(boolean hasNetWork) {
		super(hasNetWork);
	}

	/**
	 * This is the only form that passes a finished value.
	 */
	public MomentsCommentDeleteEvent(boolean hasNetWork, boolean finished) {
		super(hasNetWork, finished);
	}
}
