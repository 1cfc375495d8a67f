/*
 * Carries a success flag and an int code, set once through the constructor.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class RankExchangeSuccessEvent extends BaseForeEvent {
    /**
     * Holds whatever int the caller passes; no range or value is checked.
     */
    private int successCode;

    public int getSuccessCode() {
        return successCode;
    }

    public void setSuccessCode(int successCode) {
        this.successCode = successCode;
    }

    public RankExchangeSuccessEvent(boolean ok, int code) {
        super(ok);
        setSuccessCode(code);
    }
}
