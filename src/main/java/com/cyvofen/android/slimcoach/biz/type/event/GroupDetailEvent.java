/*
 * Carries one Group's details on success. The two-flag constructor forwards offline and leaves
 * group null, so getGroup returns null in that case.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 小组详情
 */
public class GroupDetailEvent extends BaseForeEvent {

	private Group group;

	public GroupDetailEvent(boolean success, Group group) {
		super(success);
		this.setGroup(group);
	}
	
	public GroupDetailEvent(boolean success,boolean offline){
		super(success);
		setOffline(offline);
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

}
