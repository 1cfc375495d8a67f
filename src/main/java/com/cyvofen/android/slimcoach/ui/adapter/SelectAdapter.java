package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Grid of texts of which one, the selection, is checked.
 */
public class SelectAdapter extends BaseAdapter {

	private final Context context;
	private final String[] items;
	private int selection;

	public SelectAdapter(Context context, String[] items, int selection) {
		this.context = context;
		this.items = items;
		this.selection = selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}

	public int getSelection() {
		return selection;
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
			view = (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_single_choice, null);
		}
		view.setText(items[position]);
		view.setChecked(position == selection);
		return view;
	}
}
