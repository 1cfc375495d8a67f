/*
 * Lists the bell names from R.array.alarm_bells as single-choice rows; the BarManager passed in is
 * given this adapter and decides which row is checked.
 */
package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.widget.BarManager;

/**
 * List of the alarm bells (R.array.alarm_bells); the one the selector holds is checked.
 */
public class BellAdapter extends BaseAdapter {

	private final Context context;
	private final String[] bellNames;
	private final BarManager selector;

	public BellAdapter(Context context, BarManager selector) {
		this.context = context;
		this.bellNames = context.getResources().getStringArray(R.array.alarm_bells);
		this.selector = selector;
		// Hands this adapter to the selector while constructing, before any row is drawn.
		selector.setAdapter(this);
	}

	@Override
	public int getCount() {
		return bellNames.length;
	}

	@Override
	public String getItem(int position) {
		return bellNames[position];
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
		view.setText(bellNames[position]);
		// The checked state is read from the selector on each bind, so recycled rows never keep a
		// stale check.
		view.setChecked(selector.isChecked(position));
		return view;
	}
}
