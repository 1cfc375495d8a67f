// Stand-in for the Meiqia chat SDK (com.meiqia.meiqiasdk.util.MQConfig): init reports failure; the theme settings are kept.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {

	public static boolean isShowClientAvatar;

	/** Chat screen theme: title gravity, colour and drawable resource ids. */
	public static class ui {
		public enum MQTitleGravity {
			LEFT, CENTER
		}

		public static MQTitleGravity titleGravity = MQTitleGravity.CENTER;
		public static int titleBackgroundResId, titleTextColorResId, leftChatBubbleColorResId, rightChatBubbleColorResId,
				leftChatTextColorResId, rightChatTextColorResId, backArrowIconResId, robotMenuItemTextColorResId,
				robotMenuTipTextColorResId, robotEvaluateTextColorResId;
	}

	/** The chat service can't be reached. */
	public static void init(Context context, String appKey, final OnInitCallback callback) {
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
