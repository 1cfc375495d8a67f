/*
 * Carries only a success flag, with no payload and no offline constructor.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 空白事件
 */
public class EmptyEvent extends BaseForeEvent {

	public EmptyEvent(boolean ok) {
		super(ok);
	}

}
