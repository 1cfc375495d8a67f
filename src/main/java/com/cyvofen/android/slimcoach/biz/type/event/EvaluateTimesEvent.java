/*
 * Carries how many times remarks were written as an int. When the offline constructor builds it,
 * times stays 0, the same as a real zero count.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 写评语的次数
 */
public class EvaluateTimesEvent extends BaseForeEvent {

	private int times;

	public EvaluateTimesEvent(boolean success, int times) {
		super(success);
		this.setTimes(times);
	}

	public EvaluateTimesEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
}
