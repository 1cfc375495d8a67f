package com.cyvofen.android.slimcoach.listener;

/**
 * Completion callback; StarManager passes success, star count as requestId, and state.
 */
public interface OnCompleteListener {
	void onComplete(boolean ret, int requestId, Object param);
}
