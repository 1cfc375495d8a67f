/*
 * Callback for a confirmed action on a view, with a position and payload.
 */
package com.cyvofen.android.slimcoach.listener;

import android.view.View;

public abstract class OnConfirmListener {
	public abstract void onConfirm(View v, int position,Object param);
}
