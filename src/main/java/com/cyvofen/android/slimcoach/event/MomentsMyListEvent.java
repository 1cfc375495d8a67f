/*
 * Event for a cached list of MomentsAllListBean.DataBean items. It uses the same item type and
 * constructor shapes as MomentsAllListEvent but is a separate class, so its subscribers are
 * distinct.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.MomentsAllListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

public class MomentsMyListEvent extends
		BaseListCacheForeEvent<MomentsAllListBean.DataBean> {

	/**
	 * Both times and the list are forwarded unchanged to BaseListCacheForeEvent.
	 */
	public MomentsMyListEvent(boolean hasNetWork, boolean finished,
			long updateTime, long limitTime,
			ArrayList<MomentsAllListBean.DataBean> list) {
		super(hasNetWork, finished, updateTime, limitTime, list);
	}

	/**
	 * No list is passed on this path.
	 */
	public MomentsMyListEvent(boolean hasNetWork, boolean finished,
			long updateTime, boolean compareTime) {
		super(hasNetWork, finished, updateTime, compareTime);
	}

}
