/*
 * Event with no payload; its second constructor calls the foreground-only base constructor and
 * then sets finished through the inherited setter.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class InsistDayEvent extends BaseForeEvent {

    public InsistDayEvent(boolean userForeground) {
        super(userForeground);
    }

    public InsistDayEvent(boolean userForeground, boolean finished) {
        super(userForeground);
        setFinished(finished);
    }
}
