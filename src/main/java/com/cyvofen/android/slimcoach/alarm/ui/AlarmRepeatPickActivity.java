/*
 * Edits which weekdays an existing alarm repeats on. The alarm is loaded from the alarm_id extra,
 * and if it cannot be loaded the activity finishes before the list is built. Each row click
 * toggles one day in mNewDaysOfWeek, and the confirm button writes the alarm back through
 * SlimAlarms.setAlarm and closes.
 */
package com.cyvofen.android.slimcoach.alarm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmRepeatPickActivity extends ActivityBase implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "AlarmRepeatPickActivity";

	Button mConfirm = null;

	ListView mRepeatList = null;

	List<Map<String, Object>> mList = null;

	DayOfWeekListAdapter mAdapter = null;

	int mId = -1;

	SlimAlarm mAlarm = null;

	String[] mDays = null;

	boolean[] mIsSelected;

	/**
	 * initSelected replaces this with the alarm's own DaysOfWeek object, so row toggles change
	 * mAlarm.daysOfWeek directly even before confirm is pressed.
	 */
	private SlimAlarm.DaysOfWeek mNewDaysOfWeek = new SlimAlarm.DaysOfWeek(0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_repeat_pick_activity);
		initRes();
		initSelected();
		// finish() in initSelected does not end onCreate, so this return is what keeps initList
		// from running without an alarm.
		if (mAlarm == null) {
			return;
		}
		initList();
	}

	void initRes() {
		initBase();
		mRepeatList = (ListView) findViewById(R.id.repeat_pick_list);
		mHeadTv.setText(R.string.repeat_pick);

		mConfirm = (Button) findViewById(R.id.repeat_confirm);
		mConfirm.setOnClickListener(this);
	}

	void initSelected() {

		Intent intent = getIntent();
		mId = intent.getIntExtra("alarm_id", -1);
		try {
			// Lookup failures are only logged and leave mAlarm null, which is handled by the check
			// below.
			mAlarm = SlimAlarms.getAlarm(getContentResolver(), mId);
		} catch (IllegalArgumentException ex) {
			Log.e(TAG, "IllegalArgumentException : " + ex);
		} catch (Exception e) {
			Log.e(TAG, "Exception : " + e);
		}
		if (mAlarm == null) {
			finish();
			return;
		}

		mNewDaysOfWeek = mAlarm.daysOfWeek;

		// A snapshot indexed by list position, used only to set the initial check state; it must
		// have an entry for each name in days_of_week.
		mIsSelected = mNewDaysOfWeek.getBooleanArray();

	}

	void initList() {
		mList = getListItemsData();
		mAdapter = new DayOfWeekListAdapter(this, mList);
		mRepeatList.setAdapter(mAdapter);
		mRepeatList.setOnItemClickListener(this);
	}

	// One item per day of week with its name and checked state.
	List<Map<String, Object>> getListItemsData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		mDays = getResources().getStringArray(R.array.days_of_week);
		Map<String, Object> map;
		for (int i = 0; i < mDays.length; i++) {
			map = new HashMap<String, Object>();
			String day = mDays[i];
			boolean selected = mIsSelected[i];
			map.put("dayOfWeek", day);
			map.put("isChecked", mIsSelected[i]);
			list.add(map);
		}
		return list;
	}

	private long saveAlarm() {
		MobclickAgent.onEvent(this, "repeatChanged");
		mAlarm.daysOfWeek = mNewDaysOfWeek;
		long time = 0;
		// An id of -1 means the alarm was never stored, so nothing is saved and 0 is returned.
		if (mAlarm.id == -1) {
			Log.e(TAG, "saveAlarm : save daysOfWeek fail !!");
		} else {
			time = SlimAlarms.setAlarm(AlarmRepeatPickActivity.this, mAlarm);
		}
		return time;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's checkbox is toggled first and its new state copied in; the position is used as
		// the day index, so the list order must match DaysOfWeek's indexing.
		DayOfWeekListAdapter.DaysHolder vHollder = (DayOfWeekListAdapter.DaysHolder) view.getTag();
		vHollder.checkbox.toggle();
		boolean isChecked = vHollder.checkbox.isChecked();
		mNewDaysOfWeek.set(position, isChecked);
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirm) {
			saveAlarm();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is resumed here and paused in onPause, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
