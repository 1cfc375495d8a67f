/*
 * Carries the DoExchange result of redeeming slimming fruit along with success and offline flags.
 * All three are set in a single constructor, and exchange is stored as given.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.DoExchange;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 兑换减肥果
 */
public class DoExchangeEvent extends BaseForeEvent {

	private DoExchange exchange;

	public DoExchangeEvent(boolean success, DoExchange exchange, boolean offline) {
		super(success);
		this.exchange = exchange;
		setOffline(offline);
	}

	public DoExchange getExchange() {
		return exchange;
	}

	public void setExchange(DoExchange exchange) {
		this.exchange = exchange;
	}

}
