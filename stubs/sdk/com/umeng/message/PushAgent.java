// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): no registration, no messages.
package com.umeng.message;

import android.content.Context;

/**
 * The device never registers with a push service: the registration id stays empty and setting an
 * alias reports failure to its callback.
 */
public class PushAgent {

	private static PushAgent instance;
	private boolean started;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public String getRegistrationId() {
		return "";
	}

	public void onAppStart() {
		started = true;
	}

	public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
		if (callBack != null) {
			callBack.onMessage(false, "no push service");
		}
	}
}
