/*
 * Delivers an Alipay order-info bean together with the request's success and offline flags.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.AliPayOrderInfo;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 获取阿里订单
 */
public class AlipayOrderInfoEvent extends BaseForeEvent {

	private AliPayOrderInfo orderInfo;
	
	/**
	 * Sets the offline flag before storing the order info. The bean is kept exactly as passed, so
	 * a null stays null for getOrderInfo.
	 */
	public AlipayOrderInfoEvent(boolean success, AliPayOrderInfo alipayOrderInfo, boolean offline) {
		super(success);
		setOffline(offline);
		this.orderInfo = alipayOrderInfo;
	}

	public AliPayOrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(AliPayOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

}
