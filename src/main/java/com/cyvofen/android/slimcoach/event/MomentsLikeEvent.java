/*
 * Marks a moment like request, carrying only the network flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 点赞
 */
public class MomentsLikeEvent extends BaseForeEvent {

	public MomentsLikeEvent(boolean hasNetWork) {
		super(hasNetWork);
	}
}
