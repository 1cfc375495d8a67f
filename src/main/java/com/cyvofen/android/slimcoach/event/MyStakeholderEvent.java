/*
 * Event for a cached list of Stakeholder items. Every instance reports finished as true.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class MyStakeholderEvent extends
		BaseListCacheForeEvent<Stakeholder> {

	/**
	 * updateTime is passed as both the update time and the limit time.
	 */
	public MyStakeholderEvent(boolean hasNetWork, long updateTime,
			ArrayList<Stakeholder> list) {
		super(hasNetWork, true, updateTime, updateTime, list);
	}

	/**
	 * finished is fixed at true on this path too, with no list.
	 */
	public MyStakeholderEvent(boolean hasNetWork, long updateTime,
			boolean compareTime) {
		super(hasNetWork, true, updateTime, compareTime);
	}

}
