/*
 * Wraps the RankExchangeResultBean from an exchange request with its success flag, or, in the
 * two-flag form, only the success and finished flags.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.RankExchangeResultBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class RankExchangeResultEvent extends BaseForeEvent {

    private RankExchangeResultBean exchangeResult;

    public RankExchangeResultEvent(boolean ok, RankExchangeResultBean result) {
        super(ok);
        setExchangeResult(result);
    }

    /**
     * exchangeResult is left null here, so a receiver of this form gets null from
     * getExchangeResult.
     */
    public RankExchangeResultEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }

    public RankExchangeResultBean getExchangeResult() {
        return exchangeResult;
    }

    public void setExchangeResult(RankExchangeResultBean exchangeResult) {
        this.exchangeResult = exchangeResult;
    }
}
