/*
 * Delivers HowFreeExchange introduction entries together with success and offline flags. The list
 * reference is kept as passed, so later changes to the caller's list show through
 * getIntroductions.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.HowFreeExchange;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

/**
 * 领取减肥果简介
 */
public class GetExchangeIntroductionEvent extends BaseForeEvent {

	private List<HowFreeExchange> introductions;

	public GetExchangeIntroductionEvent(boolean success, List<HowFreeExchange> introductions, boolean offline) {
		super(success);
		this.introductions = introductions;
		setOffline(offline);
	}

	public List<HowFreeExchange> getIntroductions() {
		return introductions;
	}

	public void setIntroductions(List<HowFreeExchange> introductions) {
		this.introductions = introductions;
	}

}
