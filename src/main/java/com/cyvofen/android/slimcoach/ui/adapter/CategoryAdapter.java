/*
 * Shows each name as a plain text row with its icon on the left; setData swaps both arrays and
 * refreshes the list.
 */
package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List of categories, each its icon beside its name; an item is the category's name.
 */
public class CategoryAdapter extends BaseAdapter {

	private final Context context;
	private int[] icons;
	private String[] names;

	public CategoryAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	public void setData(int[] icons, String[] names) {
		this.icons = icons;
		this.names = names;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null names array shows an empty list.
		return names == null ? 0 : names.length;
	}

	@Override
	public String getItem(int position) {
		return names[position];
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
			// Set only on inflation, since recycled rows keep it; 12 dp at density 2.0 is 24 px.
			view.setCompoundDrawablePadding((int) (12 * context.getResources().getDisplayMetrics().density));
		}
		view.setText(names[position]);
		// Icons are matched by position; past the array's end, or with no array, 0 leaves the row
		// without a drawable.
		int icon = icons != null && position < icons.length ? icons[position] : 0;
		view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		return view;
	}
}
