/*
 * Carries the list of normal groups on success, stored through its setter.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.ArrayList;

/***
 * 普通小组
 */
public class GroupNormalListEvent extends BaseForeEvent{
	private ArrayList<Group> normalGroups;
	
	public GroupNormalListEvent(boolean success,ArrayList<Group> normalGroups){
		super(success);
		this.setNormalGroups(normalGroups);
	}
	
	/**
	 * Hands the offline flag straight to the two-argument base constructor rather than calling
	 * setOffline, so normalGroups stays null.
	 */
	public GroupNormalListEvent(boolean success,boolean offline){
		super(success,offline);
 	}

	public ArrayList<Group> getNormalGroups() {
		return normalGroups;
	}

	public void setNormalGroups(ArrayList<Group> normalGroups) {
		this.normalGroups = normalGroups;
	}
}
