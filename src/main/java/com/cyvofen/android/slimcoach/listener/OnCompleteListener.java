/*
 * Holds the pick-up callback; the four-argument overload forwards to the three-argument one,
 * reordering arguments and dropping msg.
 */
package com.cyvofen.android.slimcoach.listener;

public interface OnCompleteListener extends com.syviza.interfaces.OnCompleteListener {
	void onComplete(boolean ret, int requestId, Object param);

	default void onComplete(int requestId, boolean success, String msg, Object param) {
		onComplete(success, requestId, param);
	}
}
