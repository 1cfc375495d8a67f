/*
 * Carries an int sign-up status with four named state constants, or only success and finished
 * flags.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SignUpStatusEvent extends BaseForeEvent {

    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;

    /**
     * Meant to hold one of STATE_ONE to STATE_FOUR, but the setter stores any int, and the
     * flags-only constructor leaves it at 0, which matches none of them.
     */
    private int status;

    public SignUpStatusEvent(boolean ok, int status) {
        super(ok);
        setStatus(status);
    }

    public SignUpStatusEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
