/*
 * Event carrying one Group object. The data constructor stores it through setGroup. The flag
 * constructor sets finished after super(success) and leaves group null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 群组 Event
 * 
 */
public class GroupDetailEvent extends BaseForeEvent {
	
	private Group group;

	public GroupDetailEvent(boolean success, Group group) {
		super(success);
		setGroup(group);
	}

	public GroupDetailEvent(boolean success, boolean finished) {
		super(success);
		setFinished(finished);
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

}
