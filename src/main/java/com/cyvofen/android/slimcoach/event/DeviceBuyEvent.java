/*
 * An event that carries a DeviceBuyBean result, or, through the two-argument constructor, only the
 * enabled and finished flags for BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.DeviceBuyBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DeviceBuyEvent extends BaseForeEvent {

	private DeviceBuyBean deviceBuy;

	public DeviceBuyBean getDeviceBuy() {
		return deviceBuy;
	}

	public void setDeviceBuy(DeviceBuyBean deviceBuy) {
		this.deviceBuy = deviceBuy;
	}

	public DeviceBuyEvent(boolean enabled, DeviceBuyBean bean) {
		super(enabled);
		this.setDeviceBuy(bean);
	}
	
	/**
	 * deviceBuy stays null on this path, so handlers should test it before use.
	 */
	public DeviceBuyEvent(boolean enabled,boolean isFinished){
		super(enabled,isFinished);
	}
	
	
}
