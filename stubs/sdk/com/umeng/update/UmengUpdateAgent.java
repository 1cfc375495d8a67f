// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): every check finds no update.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status codes of onUpdateReturned: 0 update, 1 no update, 2 no wifi, 3 timeout. */
	public static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;
	private static boolean onlyWifi = true;
	private static boolean checkConfig = true;

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateOnlyWifi(boolean wifi) {
		onlyWifi = wifi;
	}

	public static void setUpdateCheckConfig(boolean check) {
		checkConfig = check;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** Checks for an update and reports "no update" to the listener set at that time. */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener current = listener;
				if (current != null) {
					UpdateResponse response = new UpdateResponse();
					response.hasUpdate = false;
					current.onUpdateReturned(STATUS_NO_UPDATE, response);
				}
			}
		});
	}

	/** Shows nothing unless the response carries an update, which this stand-in never gives. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
