/*
 * Event wrapping one EvaluateReport. The data constructor stores it with the success flag. The
 * flag constructor records finished with setFinished after super(success) and leaves report null,
 * so getReport must be null-checked on that path.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.EvaluateReport;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class EvaluateReportEvent extends BaseForeEvent {


    private EvaluateReport report;

    public EvaluateReportEvent(boolean success, EvaluateReport report) {
        super(success);
        setReport(report);
    }

    public EvaluateReportEvent(boolean success, boolean finished) {
        super(success);
        setFinished(finished);
    }

    public EvaluateReport getReport() {
        return report;
    }

    public void setReport(EvaluateReport report) {
        this.report = report;
    }
}
