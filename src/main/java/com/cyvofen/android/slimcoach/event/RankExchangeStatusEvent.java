/*
 * Wraps a RankExchangeStatusBean with its success flag; a second constructor carries only success
 * and finished, leaving the bean unset.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.RankExchangeStatusBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class RankExchangeStatusEvent extends BaseForeEvent {

    private RankExchangeStatusBean exchangeStatus;

    public RankExchangeStatusEvent(boolean ok, RankExchangeStatusBean exchangeStatus) {
        super(ok);
        setExchangeStatus(exchangeStatus);
    }

    /**
     * exchangeStatus stays null on this path, so getExchangeStatus returns null.
     */
    public RankExchangeStatusEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }

    public RankExchangeStatusBean getExchangeStatus() {
        return exchangeStatus;
    }

    public void setExchangeStatus(RankExchangeStatusBean exchangeStatus) {
        this.exchangeStatus = exchangeStatus;
    }
}
