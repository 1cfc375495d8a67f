/*
 * An event that carries a DietitianOrderBean, or only the enabled and finished flags for
 * BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.DietitianOrderBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DietitianStartServiceEvent extends BaseForeEvent {

    private DietitianOrderBean order;

    public DietitianStartServiceEvent(boolean enabled, DietitianOrderBean order) {
        super(enabled);
        this.setOrder(order);
    }

    /**
     * order stays null here, so handlers should check it before use.
     */
    public DietitianStartServiceEvent(boolean enabled, boolean isFinished) {
        super(enabled, isFinished);
    }

    public DietitianOrderBean getOrder() {
        return order;
    }

    public void setOrder(DietitianOrderBean order) {
        this.order = order;
    }

}
