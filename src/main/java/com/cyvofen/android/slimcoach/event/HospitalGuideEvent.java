/*
 * Event carrying a guide string, built either with that text or with foreground and finished flags
 * that go to BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalGuideEvent extends BaseForeEvent {
    private String guide;

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public HospitalGuideEvent(boolean userForeground, String guide) {
        super(userForeground);
        setGuide(guide);
    }

    /**
     * guide stays null here.
     */
    public HospitalGuideEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
