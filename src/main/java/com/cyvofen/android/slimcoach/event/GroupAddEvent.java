/*
 * Event carrying a group id string set through setGroupId; the flag-only constructor applies
 * finished with setFinished and leaves groupId null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class GroupAddEvent extends BaseForeEvent {

	private String groupId;

	public GroupAddEvent(boolean success, String groupId) {
		super(success);
		setGroupId(groupId);
	}

	public GroupAddEvent(boolean success, boolean finished) {
		super(success);
		setFinished(finished);
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
