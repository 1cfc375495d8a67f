/*
 * Event carrying a HospitalServiceGetOrderBean and an order id. Both constructors keep the id, so
 * even an event built from flags alone still names its order.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalServiceGetOrderBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalGetOrderEvent extends BaseForeEvent {
    private HospitalServiceGetOrderBean order;
    /**
     * Set by both constructors, unlike order.
     */
    private String orderId;

    public HospitalGetOrderEvent(boolean userForeground, HospitalServiceGetOrderBean order, String orderId) {
        super(userForeground);
        this.order = order;
        this.orderId = orderId;
    }

    /**
     * order stays null here while orderId is still set.
     */
    public HospitalGetOrderEvent(boolean userForeground, boolean finished, String orderId) {
        super(userForeground, finished);
        this.orderId = orderId;
    }

    public HospitalServiceGetOrderBean getOrder() {
        return order;
    }

    public void setOrder(HospitalServiceGetOrderBean order) {
        this.order = order;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
