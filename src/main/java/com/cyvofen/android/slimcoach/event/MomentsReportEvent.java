/*
 * Carries the raw BaseJsonBean reply to a moment report, along with the network flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class MomentsReportEvent extends BaseForeEvent {

	private BaseJsonBean jsonBean;

	public BaseJsonBean getJsonBean() {
		return jsonBean;
	}

	public void setJsonBean(BaseJsonBean jsonBean) {
		this.jsonBean = jsonBean;
	}
	/**
	 * This is the only constructor, so the bean comes in here or through setJsonBean.
	 */
	public MomentsReportEvent(boolean hasNetWork, BaseJsonBean bean) {
		super(hasNetWork);
		setJsonBean(bean);
	}

	
}
