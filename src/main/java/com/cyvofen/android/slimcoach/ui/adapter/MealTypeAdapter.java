/*
 * Fills a grid with four meals in a fixed order, each cell a centred single-line text; a caller
 * gets the chosen meal's scheme type from getItem, not from the position.
 */
package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * Grid of the meals a scheme can be made for; an item is the meal's scheme type (1 breakfast,
 * 2 lunch, 3 extra meal, 4 dinner).
 */
public class MealTypeAdapter extends BaseAdapter {
	/**
	 * TYPES and NAMES are parallel: position i shows NAMES[i] and yields TYPES[i], so dinner (type
	 * 4) comes third and the extra meal (type 3) last; both arrays must keep the same length and
	 * order.
	 */
	private static final int[] TYPES = { 1, 2, 4, 3 };
	private static final int[] NAMES = { R.string.breakfast, R.string.lunch, R.string.dinner,
			R.string.evaluate_diet_report_extra_meal };

	private final Context context;

	public MealTypeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return TYPES.length;
	}

	@Override
	public Object getItem(int position) {
		return TYPES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
			// Gravity is set only when the view is created, and a recycled cell keeps it.
			view.setGravity(Gravity.CENTER);
		}
		view.setText(NAMES[position]);
		return view;
	}
}
