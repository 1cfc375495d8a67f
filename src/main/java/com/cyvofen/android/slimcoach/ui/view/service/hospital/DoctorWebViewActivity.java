/*
 * Opens the web view activity with a service order id and a title-visibility flag added to its
 * usual URL and title extras.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.content.Context;
import android.content.Intent;

import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;

/**
 * 医院服务的网页（复诊问卷等），带服务单号打开
 */
public class DoctorWebViewActivity extends WebViewActivity {

	public static final String EXTRA_SHOW_TITLE = "show_title";
	public static final String EXTRA_ORDER_ID = "order_id";

	public static void startWithTitle(Context context, String url, String title, boolean showTitle, boolean needResult, String orderId) {
		Intent intent = new Intent(context, DoctorWebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
		// The needResult flag is stored under the EXTRA_RESULT_CODE key.
		intent.putExtra(EXTRA_RESULT_CODE, needResult);
		intent.putExtra(EXTRA_ORDER_ID, orderId);
		// fromview holds the simple class name of the context that started the page, whether that
		// is an activity or another context.
		intent.putExtra("fromview", context.getClass().getSimpleName());
		context.startActivity(intent);
	}
}
