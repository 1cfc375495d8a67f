/*
 * Event with no payload; the constructors only forward foreground, and in one form finished, to
 * BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalUploadReportEvent extends BaseForeEvent {
    public HospitalUploadReportEvent(boolean userForeground) {
        super(userForeground);
    }

    public HospitalUploadReportEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
