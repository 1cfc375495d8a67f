/*
 * Sets up the report screen: it applies the report layout, runs the base setup, then titles the
 * header with the report string.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

/**
 * 我的减肥报告：ReportHeadView 里的各项（一分钟了解、原因分析、减肥方案）
 */
public class ReportActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_activity);
		initBase();
		setHeadText(R.string.my_report);
	}
}
