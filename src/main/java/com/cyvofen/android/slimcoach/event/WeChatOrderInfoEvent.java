/*
 * Delivers a WeChatOrderInfo with the success and finish flags; setOrderInfo allows the order info
 * to be replaced later.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.WeChatOrderInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 微信支付获取预支付ID
 */
public class WeChatOrderInfoEvent extends BaseForeEvent {
    private WeChatOrderInfo orderInfo;

    /**
     * The finish flag is applied through setFinished after the one-argument super call; orderInfo
     * is then stored without a null check.
     */
    public WeChatOrderInfoEvent(boolean isLoadSucc, WeChatOrderInfo orderInfo, boolean isFinish) {
        super(isLoadSucc);
        this.setFinished(isFinish);
        this.orderInfo = orderInfo;
    }

    public WeChatOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(WeChatOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
