/*
 * An event that carries an AliPayOrderInfo together with a finished flag, both fixed by the single
 * constructor.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.AliPayOrderInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class AlipayOrderInfoEvent extends BaseForeEvent {
	private AliPayOrderInfo orderInfo;

	/**
	 * No null check is made on orderInfo, so handlers must test it before use.
	 */
	public AlipayOrderInfoEvent(boolean enabled, AliPayOrderInfo orderInfo, boolean finished) {
		super(enabled);
		this.setFinished(finished);
		this.orderInfo = orderInfo;
	}

	public AliPayOrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(AliPayOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
}
