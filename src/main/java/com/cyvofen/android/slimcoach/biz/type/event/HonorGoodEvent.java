/*
 * Reports a result that may hold one HonorGood. The first constructor attaches it, while the
 * second sets only fromLocal and leaves good null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.HonorGood;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class HonorGoodEvent extends BaseForeEvent {
	private HonorGood good;
	public HonorGoodEvent(boolean success, HonorGood good) {
		super(success);
		setGood(good);
	}
	
	public HonorGoodEvent(boolean success, boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}

	public HonorGood getGood() {
		return good;
	}

	public void setGood(HonorGood good) {
		this.good = good;
	}
}
