/*
 * Keeps the checked items as a sorted set of 1-based numbers, which it parses from and writes back
 * to a comma-joined string. toggle flips one item by its position, every change redraws the grid,
 * and each row's check mark is read from that set.
 */
package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.TreeSet;

/**
 * Grid of texts of which several may be checked. The selection is the comma-joined 1-based numbers
 * of the checked items ("1,3"); "0" or empty means none.
 */
public class SelectAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;
	/**
	 * The TreeSet keeps numbers unique and ascending, so checking 3 and then 1 still gives "1,3",
	 * and a repeated code in the input counts once.
	 */
	private final TreeSet<Integer> selected = new TreeSet<Integer>();

	public SelectAdapter(Context context, String[] items, String selection) {
		this.context = context;
		this.items = items;
		setSelection(selection);
	}

	public void setSelection(String selection) {
		selected.clear();
		if (!TextUtils.isEmpty(selection)) {
			for (String code : selection.split(",")) {
				// A code that is not an integer throws NumberFormatException; zero and negative
				// codes are dropped, so "0" leaves nothing checked.
				int number = Integer.parseInt(code.trim());
				if (number > 0) {
					selected.add(number);
				}
			}
		}
		notifyDataSetChanged();
	}

	/** Checks or unchecks the item at the position. */
	public void toggle(int position) {
		// remove returns false when the number was absent, and then it is added; position 0 is
		// stored as 1.
		if (!selected.remove(position + 1)) {
			selected.add(position + 1);
		}
		notifyDataSetChanged();
	}

	public String getSelection() {
		// An empty set gives "0", which setSelection reads back as none.
		return selected.isEmpty() ? "0" : TextUtils.join(",", selected);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) convertView;
		if (view == null) {
			view = (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_multiple_choice, null);
		}
		view.setText(items[position]);
		view.setChecked(selected.contains(position + 1));
		return view;
	}
}
