/*
 * Reports a cancel-like result as a success flag plus an offline flag passed to the base class.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/***
 * 取消点赞
 */
public class CancleLikeResultEvent extends BaseForeEvent {

	public CancleLikeResultEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}

}
