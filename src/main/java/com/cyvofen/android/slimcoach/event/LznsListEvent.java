/*
 * Event for a cached list of HomeLznsBean.DataBean items, built on BaseListCacheForeEvent. One
 * constructor delivers a list with its update and limit times; the other carries only an update
 * time and a compareTime flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HomeLznsBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class LznsListEvent extends
		BaseListCacheForeEvent<HomeLznsBean.DataBean> {

	/**
	 * Both times and the list go unchanged to the base constructor.
	 */
	public LznsListEvent(boolean hasNetWork, boolean finished,
			long updateTime, long limitTime,
			ArrayList<HomeLznsBean.DataBean> list) {
		super(hasNetWork, finished, updateTime, limitTime, list);
	}

	/**
	 * No list is passed on this path.
	 */
	public LznsListEvent(boolean hasNetWork, boolean finished,
			long updateTime, boolean compareTime) {
		super(hasNetWork, finished, updateTime, compareTime);
	}

}
