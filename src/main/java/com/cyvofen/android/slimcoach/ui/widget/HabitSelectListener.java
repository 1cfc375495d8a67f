package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;

/**
 * A habit chip of a {@link HabitLinearLayout} was selected; the view is the layout.
 */
public interface HabitSelectListener {
	void onHabitSelected(View view);
}
