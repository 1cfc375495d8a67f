/*
 * Carries another user's moment pictures as a MomentsOtherPicBean, or two status flags when no
 * bean is available.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.MomentsOtherPicBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class MomentsOtherPicEvent extends BaseForeEvent {

	private MomentsOtherPicBean picBean;

	public MomentsOtherPicBean getPicBean() {
		return picBean;
	}

	public void setPicBean(MomentsOtherPicBean picBean) {
		this.picBean = picBean;
	}

	/**
	 * The parameter named finished is handed to the single-argument base constructor, the same one
	 * other events here call with a network flag.
	 */
	public MomentsOtherPicEvent(boolean finished, MomentsOtherPicBean bean) {
		super(finished);
		setPicBean(bean);
	}

	/**
	 * picBean stays null on this path.
	 */
	public MomentsOtherPicEvent(boolean hasNetWork, boolean flag) {
		super(hasNetWork, flag);
	}

	
}
