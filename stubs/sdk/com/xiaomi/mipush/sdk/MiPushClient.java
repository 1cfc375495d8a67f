// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): there is no push service, so registration fails and no message arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MiPushClient {

	/** Result code of a registration that could not reach the push service. */
	public static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

	public static abstract class MiPushClientCallback {
		public void onInitializeResult(long resultCode, String reason, String regID) {
		}

		public void onSubscribeResult(long resultCode, String reason, String category) {
		}

		public void onUnsubscribeResult(long resultCode, String reason, String category) {
		}

		public void onReceiveMessage(String content, String alias, String topic, boolean isArrivedMessage) {
		}

		public void onCommandResult(String command, long resultCode, String reason, List<String> params) {
		}
	}

	public static void initialize(Context context, String appId, String appKey, final MiPushClientCallback callback) {
		Logger.log("initialize: push service not available");
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onInitializeResult(ERROR_SERVICE_UNAVAILABLE, "push service not available", null);
			}
		});
	}

	/**
	 * Subscribe, unsubscribe and setAlias only write a log line here, while the real client sends
	 * each request to the push service.
	 */
	public static void subscribe(Context context, String topic, String category) {
		Logger.log("subscribe " + topic + ": not registered");
	}

	public static void unsubscribe(Context context, String topic, String category) {
		Logger.log("unsubscribe " + topic + ": not registered");
	}

	public static void setAlias(Context context, String alias, String category) {
		Logger.log("setAlias " + alias + ": not registered");
	}
}
