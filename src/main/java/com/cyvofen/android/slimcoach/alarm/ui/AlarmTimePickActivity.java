/*
 * Lets the user change the hour and minute of one stored alarm with two wheel pickers. onCreate
 * reads the alarm id from the "alarm_id" extra before initRes wires the wheels and the confirm
 * button, and updateTime then loads the alarm and fills the wheels, so the id has to be set before
 * updateTime runs. onChanged keeps mSelectedHour and mSelectedMinute in step with the wheels. The
 * confirm button copies those values into the loaded alarm and passes it to SlimAlarms.setAlarm
 * before closing.
 */
package com.cyvofen.android.slimcoach.alarm.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.widget.pickerview.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelListAdapter;
import com.cyvofen.android.slimcoach.widget.pickerview.WheelView;

import java.util.List;

public class AlarmTimePickActivity extends ActivityBase implements
		OnWheelChangedListener, View.OnClickListener {

	private static final String TAG = null;
	WheelView mWheelTimeH = null;
	WheelView mWheelTimeM = null;
	WheelAdapter mAdapter = null;
	Button mConfirm = null;

	List<Integer> mListHourValues = null;
	List<Integer> mListMinuteValues = null;

	int mSelectedHour = 0;
	int mSelectedMinute = 0;

	/**
	 * Alarm id from the launching intent; -1 when the extra is absent.
	 */
	int mId = -1;

	/**
	 * Loaded in updateTime and written back in saveAlarm; stays null if loading failed, which
	 * makes saveAlarm return 0 without writing.
	 */
	SlimAlarm mAlarm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alarm_time_pick_activity);

		Intent intent = getIntent();

		mId = intent.getIntExtra("alarm_id", -1);

		initRes();
		updateTime();

	}

	void initRes() {
		
		initBase();
		
		mWheelTimeH = (WheelView) findViewById(R.id.wheel_left);
		mWheelTimeM = (WheelView) findViewById(R.id.wheel_right);
		mConfirm = (Button) findViewById(R.id.confirm);

		mWheelTimeH.setCyclic(SlimConf.isCyclicWheel());
		mWheelTimeM.setCyclic(SlimConf.isCyclicWheel());

		mWheelTimeH.addChangingListener(this);
		mWheelTimeM.addChangingListener(this);
		
		mConfirm.setOnClickListener(this);
		
		mHeadTv.setText(R.string.time_pick);

	}

	void updateTime() {

		// A thrown lookup and a null result (checked below) both return early, leaving the wheels
		// without adapters or value lists.
		try {

			mAlarm = SlimAlarms.getAlarm(getContentResolver(), mId);

		} catch (IllegalArgumentException e) {

			Log.e(TAG, "IllegalArgumentException : " + e);

			return;

		} catch (Exception e) {

			Log.e(TAG, "Exception : " + e);

			return;
		}

		if (mAlarm == null) {

			Log.e(TAG, "initTime: mAlarm is null");

			return;
		}

		// Seed the selection from the stored time so that confirming without touching the wheels
		// writes the same values back.
		mSelectedHour = mAlarm.hour;
		mSelectedMinute = mAlarm.minutes;

		/* Initialize hour */
		mListHourValues = DataUtils.createIntList(0, 23, 1);
		
		mAdapter = new WheelListAdapter<String>(
				DataUtils.formateTimeToStr(mListHourValues));
		
		mWheelTimeH.setAdapter(mAdapter);

		// The wheel is positioned by the index of the stored hour in the value list, not by the
		// hour itself; onChanged maps positions back through the same list.
		int selected = DataUtils.getIndexOfList(mSelectedHour,
				mListHourValues);
		
		mWheelTimeH.setCurrentItem(selected);

		/* Initialize minute */
		mListMinuteValues = DataUtils.createIntList(0, 59, 1);

		mAdapter = new WheelListAdapter<String>(
				DataUtils.formateTimeToStr(mListMinuteValues));
		
		mWheelTimeM.setAdapter(mAdapter);

		int selectedM = DataUtils.getIndexOfList(mSelectedMinute,
				mListMinuteValues);
		
		mWheelTimeM.setCurrentItem(selectedM);

	}

	private long saveAlarm() {
		
		if (mAlarm == null) {
			Log.e(TAG, "saveAlarm : mAlarm is null");
			return 0;
		}

		// The loaded alarm object is changed here even when the id check below skips the write.
		mAlarm.hour = mSelectedHour;
		mAlarm.minutes = mSelectedMinute;
		
		long time = 0;
		// An id of -1 skips setAlarm and returns 0, the same result as when no alarm was loaded.
		if (mAlarm.id == -1) {
			Log.e(TAG, "saveAlarm : save daysOfWeek fail !!");
			
		} else {
			
			time = SlimAlarms.setAlarm(this, mAlarm);
		}
		
		return time;
	}

	@Override
	public void onClick(View view) {
		// The return value of saveAlarm is ignored, and the activity closes whether or not
		// anything was saved.
		if (view == mConfirm) {

			saveAlarm();
			finish();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldId, int newId) {
		if (wheel == mWheelTimeH) {

			// newId is a wheel position; the list lookup turns it into the hour value, so position
			// 5 stores mListHourValues.get(5).
			mSelectedHour = mListHourValues.get(newId);

		} else if (wheel == mWheelTimeM) {

			mSelectedMinute = mListMinuteValues.get(newId);
		}

	}

	void saveTime() {

		if (mId == -1) {
			Log.e(TAG, "saveTime: mId is invalid !! ");
			
		} else {
			try {
				// Update hour and minute
				ContentValues values = new ContentValues(2);
				values.put("hour", Integer.valueOf(mSelectedHour));

				values.put("minutes", Integer.valueOf(mSelectedMinute));

				getContentResolver().update(
						ContentUris.withAppendedId(SlimAlarm.CONTENT_URI, mId),
						values, null, null);
				finish();
				
			} catch (Exception e) {
				Toast.makeText(this, "saveTime: update database fail !! ", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
