/*
 * Carries the number of days for exchanging slimming fruit, with the success and offline flags all
 * set by one constructor.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 
 * 减肥果兑换天数业务事件
 * 
 */
public class ExchangeDayEvent extends BaseForeEvent {

	private int day;

	public ExchangeDayEvent(boolean success, int day, boolean offline) {
		super(success);
		this.day = day;
		setOffline(offline);
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

}
