/*
 * Callback for closing the item at a list position, with its view and an extra parameter.
 */
package com.syviza.interfaces;

import android.view.View;

public interface OnCloseListener {
	void onClose(int position, View v, Object param);
}
