/*
 * Event with no data; both constructors just pass foreground, and optionally finished, on to
 * BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalRefundEvent extends BaseForeEvent {
    public HospitalRefundEvent(boolean userForeground) {
        super(userForeground);
    }

    public HospitalRefundEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
