package com.cyvofen.android.slimcoach.ui.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the check states of a group of bars. Built with no arguments it tracks the bars registered
 * through addBar (check boxes: many may be checked; radios: one); built with a state array it keeps
 * the states of list positions, many at a time when multiChoice is set, else one.
 */
public class BarManager {

	private final boolean trackingBars;
	private final List<CheckableBar> bars = new ArrayList<CheckableBar>();

	private boolean multiChoice;
	private boolean cancelable;
	private boolean[] states;
	private BaseAdapter adapter;

	public BarManager() {
		trackingBars = true;
	}

	public BarManager(boolean multiChoice, boolean[] states) {
		this(multiChoice, multiChoice, states);
	}

	/**
	 * @param cancelable whether a tap on a checked position of a single choice clears it
	 */
	public BarManager(boolean multiChoice, boolean cancelable, boolean[] states) {
		trackingBars = false;
		this.multiChoice = multiChoice;
		this.cancelable = cancelable;
		this.states = states;
	}

	public boolean isTrackingBars() {
		return trackingBars;
	}

	public void addBar(CheckableBar bar) {
		bars.add(bar);
	}

	/**
	 * A list bar at its position: it shows the state kept for that position.
	 */
	public void addBar(int position, CheckableBar bar) {
		if (states != null && position >= 0 && position < states.length) {
			bar.setCheck(states[position]);
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * A check box bar was tapped: it turns over, and an only-box clears or is cleared by the others.
	 */
	public void onCheckBoxClick(CheckableBar bar) {
		boolean check = !bar.isCheck();
		bar.setCheck(check);
		if (check) {
			for (CheckableBar other : bars) {
				if (other != bar && other.isCheck() && (bar.isOnlyBox() || other.isOnlyBox())) {
					other.setCheck(false);
				}
			}
		}
	}

	/**
	 * A radio bar was tapped: it is the only one checked.
	 */
	public void onRadioClick(CheckableBar bar) {
		for (CheckableBar other : bars) {
			other.setCheck(other == bar);
		}
	}

	public void onCheckBoxClick(int position) {
		if (multiChoice) {
			states[position] = !states[position];
			notifyAdapter();
		} else {
			onRadioClick(position);
		}
	}

	public void onRadioClick(int position) {
		boolean check = !(cancelable && states[position]);
		for (int i = 0; i < states.length; i++) {
			states[i] = false;
		}
		states[position] = check;
		notifyAdapter();
	}

	public void setSelected(int position) {
		if (!multiChoice) {
			for (int i = 0; i < states.length; i++) {
				states[i] = false;
			}
		}
		states[position] = true;
		notifyAdapter();
	}

	public boolean isChecked(int position) {
		return getCheckedStates()[position];
	}

	public boolean[] getCheckedStates() {
		if (!trackingBars) {
			return states;
		}
		boolean[] checked = new boolean[bars.size()];
		for (int i = 0; i < checked.length; i++) {
			checked[i] = bars.get(i).isCheck();
		}
		return checked;
	}

	public boolean[] getChecked() {
		return getCheckedStates();
	}

	public boolean hasChecked() {
		return getCheckedIndex() >= 0;
	}

	/**
	 * @return the first checked index, -1 when none is checked
	 */
	public int getCheckedIndex() {
		boolean[] checked = getCheckedStates();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				return i;
			}
		}
		return -1;
	}

	public boolean hasSelection() {
		return hasChecked();
	}

	public int getSelectedIndex() {
		return getCheckedIndex();
	}

	private void notifyAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
