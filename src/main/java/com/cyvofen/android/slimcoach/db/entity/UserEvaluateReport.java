/*
 * Serializable holder of one evaluation report: a Long id, two text fields and the report body as
 * raw bytes.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

/**
 * 评估报告。greenDAO entity of table USER_EVALUATE_REPORT: title holds the account, conclusion the create
 * time.
 */
public class UserEvaluateReport implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until an id is set.
	 */
	private Long id;
	private String title;
	private String conclusion;
	private byte[] reportData;

	public UserEvaluateReport() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConclusion() {
		return conclusion;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public byte[] getReportData() {
		return reportData;
	}

	public void setReportData(byte[] reportData) {
		// Keeps the caller's array itself, not a copy, so later changes to that array show through
		// getReportData.
		this.reportData = reportData;
	}

}
