/*
 * Carries a mark time with success and finished flags; finished is applied through setFinished
 * after super(ok).
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SchemeMarkCalendarEvent extends BaseForeEvent {

    /**
     * Stored as given; the unit and meaning come from the caller.
     */
    private long markTime;

    public SchemeMarkCalendarEvent(boolean ok, long markTime, boolean finished) {
        super(ok);
        setFinished(finished);
        this.markTime = markTime;
    }

    public long getMarkTime() {
        return markTime;
    }

    public void setMarkTime(long markTime) {
        this.markTime = markTime;
    }
}
