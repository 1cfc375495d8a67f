/*
 * Reports leaving a group and carries that group's id on success. The offline constructor leaves
 * groupId null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 退出小组
 */
public class GroupQuitEvent extends BaseForeEvent {

	private String groupId;

	public GroupQuitEvent(boolean success, String groupId) {
		super(success);
		this.groupId = groupId;
	}
	
	public GroupQuitEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}

	public String getGroupId() {
		return groupId;
	}
}
