/*
 * Reports the result of a like request with a network flag and a separate finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 点赞
 */
public class LikeResultEvent extends BaseForeEvent {

	public LikeResultEvent(boolean hasNetWork, boolean flag) {
		// setFinished runs after the base constructor, so the finished state comes from flag.
		super(hasNetWork);
		setFinished(flag);
	}
}
