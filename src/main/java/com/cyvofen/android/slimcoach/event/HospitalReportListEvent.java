/*
 * Event carrying a HospitalReportListBean, built either with that bean or with foreground and
 * finished flags forwarded to BaseForeEvent, which leaves the bean null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HospitalReportListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HospitalReportListEvent extends BaseForeEvent {
    private HospitalReportListBean reportList;

    /**
     * Assigns the field directly, bypassing setReportList, which would store the same value.
     */
    public HospitalReportListEvent(boolean userForeground, HospitalReportListBean reportList) {
        super(userForeground);
        this.reportList = reportList;
    }

    public HospitalReportListEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }

    public HospitalReportListBean getReportList() {
        return reportList;
    }

    public void setReportList(HospitalReportListBean reportList) {
        this.reportList = reportList;
    }
}
