/*
 * Reports joining several groups at once, by success flag alone or with an offline flag as well.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 多个小组加入
 */
public class GroupMultiAddEvent extends BaseForeEvent {

	public GroupMultiAddEvent(boolean success) {
		super(success);

	}

	public GroupMultiAddEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}

}
