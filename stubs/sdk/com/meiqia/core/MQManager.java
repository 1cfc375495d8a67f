// Stand-in for the Meiqia chat SDK (com.meiqia.core.MQManager, obfuscated members as the app calls them): the chat service can't be reached, so calls report failure.
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import callback.MessageListCallback;
import callback.TokenRefreshCallback;

public class MQManager {

	/** Error code given to every callback: the chat service is not reachable. */
	public static final int ERROR_CODE_NO_SERVICE = 19999;
	static final String ERROR_MESSAGE = "客服服务不可用";

	private static MQManager instance;
	private static boolean debugMode;
	private boolean serviceOpen;

	MQManager() {
	}

	/** getInstance */
	public static synchronized MQManager a(Context context) {
		if (instance == null) {
			instance = new MQManager();
		}
		return instance;
	}

	/** setDebugMode */
	public static void a(boolean debug) {
		debugMode = debug;
	}

	/** registerDeviceToken: reports failure. */
	public void a(String token, final TokenRefreshCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(ERROR_CODE_NO_SERVICE, ERROR_MESSAGE);
			}
		});
	}

	/** getUnreadMessages: reports failure. */
	public void a(final MessageListCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(ERROR_CODE_NO_SERVICE, ERROR_MESSAGE);
			}
		});
	}

	/** openMeiqiaService */
	public void f() {
		serviceOpen = true;
	}

	/** closeMeiqiaService */
	public void g() {
		serviceOpen = false;
	}
}
