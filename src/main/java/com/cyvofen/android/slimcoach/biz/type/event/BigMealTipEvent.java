/*
 * Carries a big-meal tip string. The second constructor sets only the success and offline flags
 * and leaves tip null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class BigMealTipEvent extends BaseForeEvent {

	private String tip;

	public BigMealTipEvent(boolean ok, String tip) {
		super(ok);
		this.setTip(tip);
	}

	public BigMealTipEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);

	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

}
