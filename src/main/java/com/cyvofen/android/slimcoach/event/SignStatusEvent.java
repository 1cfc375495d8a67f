/*
 * Carries an int sign status, with SIGNED and UNSIGNED as named values, or only flags in the
 * two-boolean form.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SignStatusEvent extends BaseForeEvent {

    public static final int SIGNED = 1;
    public static final int UNSIGNED = 0;

    private int status;

    public SignStatusEvent(boolean ok, int status) {
        super(ok);
        setStatus(status);
    }

    /**
     * status keeps its default 0, which equals UNSIGNED on this path.
     */
    public SignStatusEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int; values other than SIGNED or UNSIGNED are not rejected.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
