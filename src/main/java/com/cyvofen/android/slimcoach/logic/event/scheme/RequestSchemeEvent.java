/*
 * Result event for the daily scheme request: the success flag goes to the base event, the
 * DailyScheme is kept as given, and the network-error flag is passed to setFinished.
 */
package com.cyvofen.android.slimcoach.logic.event.scheme;

import com.cyvofen.android.slimcoach.bean.DailyScheme;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 今天的推荐方案 (四餐和运动) 的请求结果; 网络错误时 shouldShowError
 */
public class RequestSchemeEvent extends BaseForeEvent {

	private final DailyScheme dailyScheme;

	public RequestSchemeEvent(boolean success, DailyScheme dailyScheme, boolean networkError) {
		super(success);
		this.dailyScheme = dailyScheme;
		setFinished(networkError);
	}

	public DailyScheme getDailyScheme() {
		return dailyScheme;
	}

	public boolean shouldShowError() {
		return isFailed();
	}
}
