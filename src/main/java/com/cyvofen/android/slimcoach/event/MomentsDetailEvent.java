/*
 * Carries a moment's detail bean, or on the other path two status flags and no detail.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.MomentsDetailBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class MomentsDetailEvent extends BaseForeEvent {

	private MomentsDetailBean detail;

	public MomentsDetailBean getDetail() {
		return detail;
	}

	public void setDetail(MomentsDetailBean detail) {
		this.detail = detail;
	}

	/**
	 * detail stays null here.
	 */
	public MomentsDetailEvent(boolean hasNetWork, boolean flag) {
		super(hasNetWork, flag);
	}

	/**
	 * Only this constructor stores a MomentsDetailBean; finished is not passed.
	 */
	public MomentsDetailEvent(boolean hasNetWork, MomentsDetailBean bean) {
		super(hasNetWork);
		setDetail(bean);
	}

}
