/*
 * Carries an int status for a flag update, with STATUS_OFF and STATUS_ON as named values.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SetReSignFlagStatusEvent extends BaseForeEvent {

    /**
     * Named values for status; setStatus stores any int and does not enforce them.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    private int status;

    public SetReSignFlagStatusEvent(boolean ok, int status) {
        super(ok);
        setStatus(status);
    }

    /**
     * status keeps its default 0, which equals STATUS_OFF, on this path.
     */
    public SetReSignFlagStatusEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
