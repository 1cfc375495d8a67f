/*
 * Reports adding a group and echoes back the group name on one path. The other constructor
 * forwards only the offline flag and leaves groupName null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 添加小组
 */
public class GroupAddEvent extends BaseForeEvent {

	private String groupName;

	public GroupAddEvent(boolean success, String groupName) {
		super(success);
		this.setGroupName(groupName);
	}

	public GroupAddEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
