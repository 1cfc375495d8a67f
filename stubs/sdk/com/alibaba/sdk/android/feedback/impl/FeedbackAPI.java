// Stand-in for the Aliyun feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI): no feedback service, so there are no unread replies.
package com.alibaba.sdk.android.feedback.impl;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {

	public static void getFeedbackUnreadCount(final IUnreadCountCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(0);
			}
		});
	}
}
