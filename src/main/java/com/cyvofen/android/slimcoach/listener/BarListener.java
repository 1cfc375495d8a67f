package com.cyvofen.android.slimcoach.listener;

import android.view.View;

/**
 * Click on a setting or check bar.
 */
public interface BarListener {
	void onBarClick(View view);
}
