package com.syviza.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast showing its message in a {@link ToastView}, with a flag icon.
 */
public class MToast {

	private final Context context;
	private final ToastView view;
	private Toast toast;

	public MToast(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		view = new ToastView(this.context);
	}

	public void setFlagIcon(int resId) {
		view.setFlagIcon(resId);
	}

	/**
	 * Shows the message; a toast still showing is replaced.
	 */
	public void show(String msg, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		view.setMsgText(msg);
		toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
