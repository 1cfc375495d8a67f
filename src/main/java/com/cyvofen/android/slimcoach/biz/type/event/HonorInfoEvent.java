/*
 * Reports a result that may hold one HonorInfo. One constructor attaches it; the other sets only
 * fromLocal and leaves info null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.HonorInfo;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class HonorInfoEvent extends BaseForeEvent {
	private HonorInfo info;
	public HonorInfoEvent(boolean success, HonorInfo info) {
		super(success);
		setInfo(info);
	}
	
	public HonorInfoEvent(boolean success,boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}

	public HonorInfo getInfo() {
		return info;
	}

	public void setInfo(HonorInfo info) {
		this.info = info;
	}
}
