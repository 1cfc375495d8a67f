/*
 * Carries the report types loaded for a request together with the long id given by the caller, on
 * both the success and the failure paths.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ReportType;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class ReportTypesEvent extends BaseForeEvent{
    private List<ReportType> reportTypes;
    /**
     * Recorded by both constructors, so even a failed or unfinished event still carries the id it
     * was made for.
     */
    private long reportTypeId;

    public ReportTypesEvent(boolean ok, List<ReportType> reportTypes, long reportTypeId) {
        super(ok);
        this.reportTypes = reportTypes;
        this.reportTypeId = reportTypeId;
    }

    /**
     * reportTypes stays null here while reportTypeId is still stored, so receivers can match the
     * failure to its request.
     */
    public ReportTypesEvent(boolean ok, boolean finish, long reportTypeId) {
        super(ok);
        setFinished(finish);
        this.reportTypeId = reportTypeId;
    }

    public long getReportTypeId() {
        return reportTypeId;
    }

    public void setReportTypeId(long reportTypeId) {
        this.reportTypeId = reportTypeId;
    }

    public List<ReportType> getReportTypes() {
        return reportTypes;
    }

    public void setReportTypes(List<ReportType> reportTypes) {
        this.reportTypes = reportTypes;
    }

    public long getTimestamp() {
        return reportTypeId;
    }
}
