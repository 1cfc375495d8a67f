package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of chips of a {@link HabitLinearLayout}: the measured chips, left to right, with the
 * spacing between them; the row is as high as its highest chip.
 */
class HabitRow {
	private final int spacing;
	private final List<View> views = new ArrayList<View>();
	int height;

	HabitRow(int spacing) {
		this.spacing = spacing;
	}

	void add(View view) {
		views.add(view);
		height = Math.max(height, view.getMeasuredHeight());
	}

	int getCount() {
		return views.size();
	}

	/**
	 * Lays the chips out from (left, top).
	 */
	void place(int left, int top) {
		int x = left;
		for (View view : views) {
			view.layout(x, top, x + view.getMeasuredWidth(), top + view.getMeasuredHeight());
			x += view.getMeasuredWidth() + spacing;
		}
	}
}
