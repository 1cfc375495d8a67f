/*
 * Callback for deleting the item at a list position, with its view and an extra parameter.
 */
package com.syviza.interfaces;

import android.view.View;

public interface OnDeleteListener {
	void onDelete(int position, View v, Object param);
}
