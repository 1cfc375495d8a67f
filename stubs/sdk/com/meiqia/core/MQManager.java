// Stand-in for the Meiqia chat SDK (com.meiqia.core.MQManager): the chat service can't be reached, so calls report failure.
package com.meiqia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;

public class MQManager {

	/** Error code given to every callback: the chat service is not reachable. */
	public static final int ERROR_CODE_NO_SERVICE = 19999;
	static final String ERROR_MESSAGE = "客服服务不可用";

	private static MQManager instance;
	private static boolean debugMode;
	private boolean serviceOpen;

	MQManager() {
	}

	public static synchronized MQManager getInstance(Context context) {
		if (instance == null) {
			instance = new MQManager();
		}
		return instance;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** Reports failure. */
	public void registerDeviceToken(String token, final OnRegisterDeviceTokenCallback callback) {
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

	/** Reports failure. */
	public void getUnreadMessages(final OnGetMessageListCallback callback) {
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

	public void openMeiqiaService() {
		serviceOpen = true;
	}

	public void closeMeiqiaService() {
		serviceOpen = false;
	}
}
