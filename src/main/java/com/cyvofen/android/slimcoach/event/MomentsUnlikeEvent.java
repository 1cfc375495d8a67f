/*
 * Marks a moment unlike request, carrying only the network flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 取消点赞
 */
public class MomentsUnlikeEvent extends BaseForeEvent {

	public MomentsUnlikeEvent(boolean hasNetWork) {
		super(hasNetWork);
	}
}
