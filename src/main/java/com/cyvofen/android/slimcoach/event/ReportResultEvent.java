/*
 * Reports a result with success and finished flags, setting finished after the base constructor.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ReportResultEvent extends BaseForeEvent {
    public ReportResultEvent(boolean ok, boolean finished) {
        super(ok);
        setFinished(finished);
    }
}
