/*
 * Paged list event for Group items that adds nothing to BaseListCacheForeEvent. One constructor
 * forwards total, page and items; the other forwards total and checkUpdate, with no items.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 总群组列表获取 Event
 * 
 */
public class GroupTotalListEvent extends BaseListCacheForeEvent<Group> {

	public GroupTotalListEvent(boolean success, boolean finished, long total,
			long page, ArrayList<Group> items) {
		super(success, finished, total, page, items);
	}
	
	public GroupTotalListEvent(boolean success, boolean finished, long total, boolean checkUpdate) {
		super(success, finished, total , checkUpdate);
	}
}
