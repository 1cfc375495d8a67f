/*
 * Delivers one day's combined EvaluateReport bean on success. The success-and-offline constructor
 * forwards the offline flag and leaves report null, so null-check getReport.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.EvaluateReport;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 综合日评估报告
 */
public class EvaluateReportEvent extends BaseForeEvent {

	private EvaluateReport report;

	public EvaluateReportEvent(boolean success, EvaluateReport report) {
		super(success);
		this.setReport(report);
	}

	public EvaluateReportEvent(boolean success, boolean offline) {
		super(success);
		setOffline(offline);
	}

	public EvaluateReport getReport() {
		return report;
	}

	public void setReport(EvaluateReport report) {
		this.report = report;
	}

}
