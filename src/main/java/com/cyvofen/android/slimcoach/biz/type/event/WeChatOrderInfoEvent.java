/*
 * Event that holds one WeChatOrderInfo order with a foreground flag and a result flag. setSuccess
 * runs before the order is stored, and the order is kept without a null check.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.WeChatOrderInfo;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @info 创建订单相关事件
 */
public class WeChatOrderInfoEvent extends BaseForeEvent {
    private WeChatOrderInfo order;

    public WeChatOrderInfoEvent(boolean isForeground, WeChatOrderInfo order, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
        this.order = order;
    }

    public WeChatOrderInfo getOrder() {
        return order;
    }

    public void setOrder(WeChatOrderInfo order) {
        this.order = order;
    }
}
