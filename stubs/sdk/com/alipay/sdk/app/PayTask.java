// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment can be made here, so every payment ends unpaid (user cancelled, 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Alipay's result status of a payment the user cancelled. */
	public static final String STATUS_USER_CANCELLED = "6001";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Returns Alipay's result string of an unpaid order. */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={" + STATUS_USER_CANCELLED + "};memo={用户取消};result={}";
	}
}
