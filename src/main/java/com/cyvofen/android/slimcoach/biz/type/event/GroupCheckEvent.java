/*
 * Reports a group check by its success flag, optionally with an offline flag passed to setOffline.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 检查小组
 */
public class GroupCheckEvent extends BaseForeEvent {

	public GroupCheckEvent(boolean success) {
		super(success);
	}

	public GroupCheckEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}

}
