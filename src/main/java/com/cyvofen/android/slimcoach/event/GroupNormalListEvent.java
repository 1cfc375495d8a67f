/*
 * Event delivering an ArrayList of Group objects, shaped like GroupActiveListEvent: the data
 * constructor uses setGroups, and the flag constructor passes success and finished straight to the
 * base, leaving groups null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.ArrayList;

/**
 * 群组列表获取 Event
 * 
 */
public class GroupNormalListEvent extends BaseForeEvent {
	
	public GroupNormalListEvent(boolean success, ArrayList<Group> groups) {
		super(success);
		setGroups(groups);
	}
	
	public GroupNormalListEvent(boolean success , boolean finished) {
		super(success, finished);
	}
	
	private ArrayList<Group> groups;

	public ArrayList<Group> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<Group> groups) {
		this.groups = groups;
	}

}
