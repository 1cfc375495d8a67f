package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvofen.android.slimcoach.ui.widget.BarManager;
import com.cyvofen.android.slimcoach.ui.widget.CheckText;

/**
 * Grid of the days of the week, each a check text kept by the choice group: the days an alarm
 * repeats on.
 */
public class CycleGridAdapter extends BaseAdapter {

	private final Context context;
	private final String[] days;
	private final BarManager choiceGroup;

	/**
	 * @param checkedDay a day checked at the start, -1 for none
	 */
	public CycleGridAdapter(Context context, String[] days, int checkedDay, BarManager choiceGroup) {
		this.context = context;
		this.days = days;
		this.choiceGroup = choiceGroup;
		choiceGroup.setAdapter(this);
		if (checkedDay >= 0) {
			choiceGroup.setSelected(checkedDay);
		}
	}

	public BarManager getChoiceGroup() {
		return choiceGroup;
	}

	/**
	 * Checks the days whose flag is set.
	 */
	public void setChecked(boolean[] checked) {
		boolean[] states = choiceGroup.getCheckedStates();
		for (int i = 0; i < states.length && i < checked.length; i++) {
			states[i] = checked[i];
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public String getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckText view = (CheckText) convertView;
		if (view == null) {
			view = new CheckText(context);
		}
		view.setText(days[position]);
		view.setManager(position, this, choiceGroup);
		return view;
	}
}
