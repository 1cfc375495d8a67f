/*
 * Carries a like operation's success flag and the fromLocal flag.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 点赞结果事件
 */
public class LikeResultEvent extends BaseForeEvent {
	public LikeResultEvent(boolean success,boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}
}
