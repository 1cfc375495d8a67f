/*
 * Callback that returns a keyed result with success, uid, value, message and an extra parameter.
 */
package com.syviza.interfaces;

public interface OnResultCallback {
	void onResult(int keyCode, boolean success, String uid, String value, String msg, Object param);
}
