// Stand-in for the Meiqia chat SDK (com.meiqia.meiqiasdk.util.MQConfig, obfuscated members as the app calls them): init reports failure; the theme settings are kept.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.MQManager;

import callback.InitCallback;

public class MQConfig {

	/** isShowClientAvatar */
	public static boolean f;

	/** Chat screen theme: a = title gravity, b..k = colour and drawable resource ids. */
	public static class ui {
		public enum MQTitleGravity {
			LEFT, CENTER
		}

		public static MQTitleGravity a = MQTitleGravity.CENTER;
		public static int b, c, d, e, f, g, h, i, j, k;
	}

	/** init: the chat service can't be reached. */
	public static void a(Context context, String appKey, final InitCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(MQManager.ERROR_CODE_NO_SERVICE, "客服服务不可用");
			}
		});
	}
}
