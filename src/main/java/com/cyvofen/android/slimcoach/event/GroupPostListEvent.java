/*
 * Paged GroupPost list event tied to a group id. On top of the BaseListCacheForeEvent fields, it
 * records which group the page belongs to and a sequence value. Both values can only be read,
 * because the class has no setters for them.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 话题列表获取 Event
 *
 */
public class GroupPostListEvent extends
		BaseListCacheForeEvent<GroupPost> {

	private String groupId;
	
	private long sequence;

	public GroupPostListEvent(boolean success, boolean finished, long total,
                              long page, ArrayList<GroupPost> items, String groupId, long sequence) {
		super(success, finished, total, page, items);
		this.groupId = groupId;
		this.sequence = sequence;
	}

	/**
	 * This checkUpdate constructor never assigns sequence, so getSequence returns 0 for events
	 * built with it.
	 */
	public GroupPostListEvent(boolean success, boolean finished, long total,
                              String groupId, boolean checkUpdate) {
		super(success, finished, total, checkUpdate);
		this.groupId = groupId;
	}

	public long getSequence() {
		return sequence;
	}

	public String getGroupId() {
		return groupId;
	}
	
}
