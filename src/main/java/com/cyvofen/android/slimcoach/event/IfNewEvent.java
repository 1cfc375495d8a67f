/*
 * Event carrying an isNew flag alongside BaseForeEvent's foreground and finished values.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class IfNewEvent extends BaseForeEvent {
    private boolean isNew;

    /**
     * isNew keeps Java's default of false here.
     */
    public IfNewEvent(boolean userForeground) {
        super(userForeground);
    }

    public IfNewEvent(boolean userForeground, boolean finished, boolean isNew) {
        super(userForeground, finished);
        this.isNew = isNew;
    }

    public boolean isNew() {
        return isNew;
    }
}
