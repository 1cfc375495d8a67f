package com.cyvofen.android.slimcoach.ui.adapter;

import android.content.Context;

import com.cyvofen.android.slimcoach.bean.UserAlarm;

import java.util.List;

import adapter.AlarmListAdapter;

/**
 * The alarm list ({@link AlarmListAdapter}) under the name a screen imports, telling the given
 * listener when an alarm is switched or opened for editing.
 */
public class AlarmAdapter extends AlarmListAdapter {

	public AlarmAdapter(Context context, List<UserAlarm> alarms, AlarmActionListener listener) {
		super(alarms, listener);
	}

	public UserAlarm getAlarm(int position) {
		return alarms.get(position);
	}

	public void setAlarms(List<UserAlarm> alarms) {
		this.alarms = alarms;
		notifyDataSetChanged();
	}
}
