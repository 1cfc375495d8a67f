/*
 * An event that carries a tip String, or only a finished flag; the flag constructor leaves tip
 * null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class BigMealTipEvent extends BaseForeEvent {
	private String tip;

	public BigMealTipEvent(boolean enabled, String tip) {
		super(enabled);
		this.setTip(tip);
	}

	public BigMealTipEvent(boolean enabled, boolean isFinish) {
		super(enabled);
		this.setFinished(isFinish);
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

}
