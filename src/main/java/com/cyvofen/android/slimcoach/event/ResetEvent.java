/*
 * Carries a reset code string with a success flag, or only success and finished flags when no code
 * is given.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ResetEvent extends BaseForeEvent {

    private String resetCode;

    public ResetEvent(boolean ok, String resetCode) {
        super(ok);
        this.resetCode = resetCode;
    }

    /**
     * resetCode stays null on this path.
     */
    public ResetEvent(boolean ok, boolean finish) {
        super(ok);
        setFinished(finish);
    }

    public String getResetCode() {
        return resetCode;
    }

    public void setResetCode(String resetCode) {
        this.resetCode = resetCode;
    }
}
