/*
 * Paged list event for Group items whose constructors always pass true as the finished argument.
 * Callers supply only success, total, and either a page with items or a checkUpdate flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 个人群组列表获取 Event
 * 
 */
public class GroupUserListEvent extends BaseListCacheForeEvent<Group> {
	
	public GroupUserListEvent(boolean success, long total, long page, ArrayList<Group> items) {
		super(success, true, total, page, items);
	}
	
	public GroupUserListEvent(boolean success, long total, boolean checkUpdate) {
		super(success, true, total , checkUpdate);
	}
}
