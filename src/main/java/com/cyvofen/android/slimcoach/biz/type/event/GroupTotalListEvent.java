/*
 * Passes a page of all groups to the cached-list base event. The data constructor forwards the
 * recovery flag, timestamp, maxId and list, and the other forwards offline, timestamp and hasMore.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.biz.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 小组总体列表
 */
public class GroupTotalListEvent extends BaseListCacheForeEvent<Group> {

	public GroupTotalListEvent(boolean ok, boolean isRecover, long timestamp,
			long maxId, ArrayList<Group> groups) {
		super(ok, isRecover, timestamp, maxId, groups);
	}

	public GroupTotalListEvent(boolean ok, boolean offline, long timestamp,
			boolean hasMore) {
		super(ok, offline, timestamp, hasMore);
	}

}
