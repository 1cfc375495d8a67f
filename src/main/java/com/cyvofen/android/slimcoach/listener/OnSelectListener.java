package com.cyvofen.android.slimcoach.listener;

import android.view.View;

/**
 * Selection callback carrying both the parent list position and the item position.
 */
public interface OnSelectListener {
	/**
	 * @param parent : list parent position
	 * @param position
	 * @param param : object, such as getItem or WeekDays
	 */
	void onSelect(View v, int parent, int position, Object param);
}
