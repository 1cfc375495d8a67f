/*
 * Reports only a success flag and an offline flag, both handed to the base class.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 可兑换的减肥果业务事件
 */
public class AchieveExchangeEvent extends BaseForeEvent {

	public AchieveExchangeEvent(boolean ok, boolean offline) {
		super(ok);
		setOffline(offline);
	}

}
