/*
 * Wraps a message as a Runnable that shows it through ToastManager.show when run. The resource-id
 * constructor resolves the text as soon as it is constructed.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;

/**
 * 主线程toast
 *
 */
public class ToastRunnable implements Runnable {

	String msg = "";
	Context context;

	public ToastRunnable(Context c, int resId) {
		this.context = c;
		msg = context.getString(resId);
	}

	public ToastRunnable(Context c, String msg) {
		this.context = c;
		this.msg = msg;
	}

	@Override
	public void run() {
		ToastManager.show(context, msg);

	}
}
