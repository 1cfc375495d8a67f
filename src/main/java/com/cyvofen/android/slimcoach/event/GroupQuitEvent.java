/*
 * Event carrying the id of the group concerned. The id is assigned directly. The flag constructor
 * sets finished with setFinished and leaves groupId null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 群组退出 Event
 *
 */
public class GroupQuitEvent extends BaseForeEvent {

	private String groupId;

	public GroupQuitEvent(boolean success, String groupId) {
		super(success);
		this.groupId = groupId;
	}

	public GroupQuitEvent(boolean success, boolean finished) {
		super(success);
		setFinished(finished);
	}

	public String getGroupId() {
		return groupId;
	}
}
