/*
 * An event that carries a DoExchange result and a finished flag, both set by its one constructor.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.DoExchange;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DoExchangeEvent extends BaseForeEvent {
    private DoExchange exchange;

    public DoExchangeEvent(boolean enabled, DoExchange exchange, boolean isFinish) {
        super(enabled);
        // Nothing ties exchange to isFinish, so a handler may see a null exchange with either flag
        // value.
        this.exchange = exchange;
        this.setFinished(isFinish);
    }

    public DoExchange getExchange() {
        return exchange;
    }

    public void setExchange(DoExchange exchange) {
        this.exchange = exchange;
    }
}
