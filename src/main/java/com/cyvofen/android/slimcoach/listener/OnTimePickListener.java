/*
 * Callback that receives a picked time as separate hours and minutes.
 */
package com.cyvofen.android.slimcoach.listener;

public interface OnTimePickListener {
	void OnTimePick(int hours, int minutes);
}
