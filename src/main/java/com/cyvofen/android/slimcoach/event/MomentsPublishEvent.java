/*
 * Reports a moment publish, holding the returned MomentsPublishBean or only status flags.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.MomentsPublishBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class MomentsPublishEvent extends BaseForeEvent {

	private MomentsPublishBean publishBean;

	public MomentsPublishBean getPublishBean() {
		return publishBean;
	}

	public void setPublishBean(MomentsPublishBean publishBean) {
		this.publishBean = publishBean;
	}

	/**
	 * The first argument goes to the one-argument base constructor; finished itself is not set
	 * here.
	 */
	public MomentsPublishEvent(boolean finished, MomentsPublishBean bean) {
		super(finished);
		setPublishBean(bean);
	}

	/**
	 * publishBean stays null on this path.
	 */
	public MomentsPublishEvent(boolean hasNetWork, boolean flag) {
		super(hasNetWork, flag);
	}

}
