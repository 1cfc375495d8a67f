/*
 * Carries the list of active groups on success.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.ArrayList;

/***
 * 活跃的 小组
 */
public class GroupActiveListEvent extends BaseForeEvent{
	private ArrayList<Group> activeGroups;
	
	public GroupActiveListEvent(boolean success,ArrayList<Group> activeGroups){
		super(success);
		this.setActiveGroups(activeGroups);
	}
	
	/**
	 * Unlike most events here, this hands the offline flag straight to a two-argument base
	 * constructor instead of calling setOffline; activeGroups stays null.
	 */
	public GroupActiveListEvent(boolean success,boolean offline){
		super(success,offline);
 	}
	
	public ArrayList<Group> getActiveGroups() {
		return activeGroups;
	}

	public void setActiveGroups(ArrayList<Group> activeGroups) {
		this.activeGroups = activeGroups;
	}

}
