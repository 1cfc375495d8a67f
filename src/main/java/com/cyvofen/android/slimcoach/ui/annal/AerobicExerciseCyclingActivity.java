/*
 * Runs an on-screen stopwatch for a cycling session and saves the elapsed time as an exercise
 * record. The Start and Stop buttons drive the updateThread runnable, which reposts itself every
 * second through mHandler and advances the hour, minute and second views. Removing its callbacks
 * pauses or ends the count. Pressing Record starts SportThread, which turns the whole minutes in
 * validTime into a Record with a MET-based calorie value and inserts it. It then messages mHandler
 * so the main thread can toast, broadcast the addition and close the screen.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SportInfoBean;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.RecordManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.plan.ForecastPlanReceiver;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.Calendar;

import lib.queue.transaction.QueueResponce;

/**
 * 骑单车
 */
public class AerobicExerciseCyclingActivity extends ActivityBase implements View.OnClickListener
{
	/**
	 * Message codes handled by mHandler: CONFIRM_COMPLETED follows a saved record, and
	 * MSG_LOCK_SUCESS stops the ticking timer.
	 */
	public static final int CONFIRM_COMPLETED = 0;
	protected static final int MSG_LOCK_SUCESS = 1;
	private TextView mMinutes;
	private TextView mSecond;
	private TextView mHours;
	private Button mStart;
	private Button mStop;
	private Button mRecord;
	private ImageView mReturn;
	/**
	 * Set once the session is ended with Start; from then on Stop acts as a reset.
	 */
	private boolean isDone = false;
	private ProgressDialog mDialog;
	private boolean isAnnal;
	/**
	 * days and meals are read only when the screen is opened with the annal extra; days false
	 * moves the saved record to the next day.
	 */
	private boolean days;
	private int meals;
	/**
	 * Elapsed whole minutes, hours included, rewritten on every tick and read by the record
	 * thread.
	 */
	private float validTime;
	private int calory;
	private SportInfoBean mSportInfo;
	private boolean category_search;

	/** 停止计时及记录完成处理的Handler */
	private Handler mHandler = new Handler()
	{
		// Runs on the thread that created the activity, so the record thread hands its result here
		// instead of touching views or finishing the screen itself.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == MSG_LOCK_SUCESS)
			{
				// Removing the pending runnable stops the count, because each tick continues only
				// by reposting itself.
				mHandler.removeCallbacks(updateThread);
			}
			else if (msg.what == CONFIRM_COMPLETED)
			{
				if (category_search)
				{
					ToastManager.show(getApplicationContext(), R.string.record_success);
				}
				if (isAnnal)
				{
					PrefConf.setBoolean(PrefConf.ANNAL_SEARCH_RECORD, true);
					/* 清掉记录运动和计算的acitivity */
					ActManager.clearActivityList();
				}

				// 发送记录添加的广播
				Intent intent = new Intent(ForecastPlanReceiver.FORECASTRECEIVER);
				// Receivers of ForecastPlanReceiver get the add action for a sport (0) entry of
				// the current user, dated now.
				intent.putExtra("handle", ForecastPlanReceiver.ADD);
				intent.putExtra("recipe_or_sport", 0);
				intent.putExtra("u_id", PrefConf.getUid());
				intent.putExtra("date", DateTimeUtil.getDateTime(System.currentTimeMillis()));
				sendBroadcast(intent);

				finish();
			}
		}
	};
	protected boolean isPause = false;

	/** 设置计时的Thread */
	Runnable updateThread = new Runnable()
	{
		@Override
		public void run()
		{
			// The views hold the only copy of seconds, minutes and hours, so pause and resume keep
			// the count by reading back what is shown.
			int Minute = Integer.parseInt(mMinutes.getText().toString());
			int Second = Integer.parseInt(mSecond.getText().toString());
			int Hours = Integer.parseInt(mHours.getText().toString());

			if (Second < 59)
			{
				Second = Second + 1;
			}
			else
			{
				// Example: at 00:59:59 seconds and minutes both wrap, hours become 1, and
				// validTime becomes 60.
				if (Minute < 59)
				{
					Minute = Minute + 1;
					Second = 0;
				}
				else
				{
					Hours = Hours + 1;
					Minute = 0;
					Second = 0;
					// Hours are written only on rollover; seconds and minutes are written below on
					// every tick.
					mHours.setText(Hours <= 9 ? "0" + Hours : "" + Hours);
				}
			}
			if (Second <= 9)
			{// 如果大于9秒0前不加0
				mSecond.setText("0" + Second);
			}
			else
			{
				mSecond.setText("" + Second);
			}
			if (Minute <= 9)
			{// 如果大于9分0前不加0
				mMinutes.setText("0" + Minute);
			}
			else
			{
				mMinutes.setText("" + Minute);
			}
			// Only whole minutes count toward the record. Hours are read from the view and
			// advanced when the minutes roll over.
			validTime = Hours * 60 + Minute;
			// Reposting keeps the one-second cadence until MSG_LOCK_SUCESS or onDestroy removes
			// the callback.
			mHandler.postDelayed(updateThread, 1000);
		}
	};
	boolean isStart;
	boolean radio_status = false;
	int feel_status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gobike);
		isAnnal = getIntent().getBooleanExtra("annal", false);
		category_search = getIntent().getBooleanExtra("category_search", false);
		if (isAnnal)
		{
			ActManager.addActivityList(this);
			days = getIntent().getBooleanExtra("days", true);
			meals = getIntent().getIntExtra("meals", 0);
		}
		mSportInfo = (SportInfoBean) getIntent().getSerializableExtra("sportinfo");
		calory = getIntent().getIntExtra("sport_cal", 0);
		// Created once here and shown by showDl when a record is saved; onDestroy dismisses it if
		// still visible.
		mDialog = DataManager.getInstance().getProgressDialog(this, getString(R.string.simultaneous_recording), true);
		getDataRequest();
		initBase();
		setUI();
		// setListener runs after setUI because it attaches to mStart and mStop, which are looked
		// up there.
		setListener();
	}

	public void getDataRequest()
	{

	}

	public void setDataResponse()
	{

	}

	private void setUI()
	{
		mMinutes = (TextView) findViewById(R.id.bike_minute);
		mSecond = (TextView) findViewById(R.id.bike_second);
		mHours = (TextView) findViewById(R.id.bike_hour);
		mRecord = (Button) findViewById(R.id.action_btn_3);
		mRecord.setText(R.string.record);
		mRecord.setVisibility(View.VISIBLE);
		mRecord.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mHeadTv.setText(R.string.exercise_time);
		mStart = (Button) findViewById(R.id.bike_start);
		mStop = (Button) findViewById(R.id.bike_stop);
	}

	private void setListener()
	{
		mStart.setOnClickListener(new View.OnClickListener()
		{

			// From paused or running, Start ends the session: isDone becomes true, Stop turns into
			// reset and ticking stops. From idle it starts ticking. After the paused branch clears
			// isStart, the later checks fall through because isDone is already true.
			@Override
			public void onClick(View v)
			{
				/** 当Stop时 */
				if (isPause)
				{
					mStart.setTextColor(getResources().getColor(R.color.plan_gray));
					mStop.setEnabled(true);
					mStart.setEnabled(false);
					isDone = true;
					isStart = false;
					isPause = false;
					mStop.setTextColor(getResources().getColor(R.color.text_green_color));
					mStop.setText(R.string.reset);
					mHandler.sendEmptyMessage(MSG_LOCK_SUCESS);
				}
				if (isStart)
				{

					mStart.setTextColor(getResources().getColor(R.color.plan_gray));
					mStop.setEnabled(true);
					mStart.setEnabled(false);
					isDone = true;
					isStart = false;
					isPause = false;
					mStop.setTextColor(getResources().getColor(R.color.text_green_color));
					mStop.setText(R.string.reset);
					mHandler.sendEmptyMessage(MSG_LOCK_SUCESS);

				}
				else if (!isDone)
				{
					mStart.setText(R.string.stop_sport);
					mStop.setEnabled(true);
					mStop.setTextColor(getResources().getColor(R.color.text_green_color));
					mHandler.postDelayed(updateThread, 1000);
					isStart = true;
				}
			}
		});
		mStop.setOnClickListener(new View.OnClickListener()
		{

			// While running, Stop pauses and shows next. After the session ended, it resets the
			// display and validTime to zero and re-enables Start. Otherwise it resumes ticking
			// from the shown values.
			@Override
			public void onClick(View v)
			{
				if (isStart)
				{
					isPause = true;
					mHandler.sendEmptyMessage(MSG_LOCK_SUCESS);
					mStop.setText(R.string.next);
					isStart = false;
				}
				else if (isDone)
				{
					// The whole display and the elapsed time are cleared.
					mHours.setText("00");
					validTime = 0;
					mMinutes.setText("00");
					mSecond.setText("00");
					mStop.setText(R.string.pause);
					mStop.setEnabled(false);
					mStop.setTextColor(getResources().getColor(R.color.plan_gray));
					mStart.setTextColor(getResources().getColor(R.color.xk_tone_main));
					mStart.setText(R.string.start_sport);
					mStart.setEnabled(true);
					isDone = false;
					isStart = false;

				}
				else
				{
					mHandler.postDelayed(updateThread, 1000);
					mStop.setText(R.string.pause);
					isStart = true;
				}

			}
		});
	}

	/**
	 * Registered only on mRecord and mBack, so any view other than back saves a record.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == mBack)
		{

			finish();
		}
		else
		{
			showDl();
			// Disabling Record keeps a second tap from starting another SportThread and a
			// duplicate record.
			mRecord.setEnabled(false);
			new SportThread().start();

		}
	}

	public void showDl()
	{
		if (mDialog != null && !mDialog.isShowing())
		{
			mDialog.show();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Without this the runnable would keep reposting after the activity is gone.
		mHandler.removeCallbacks(updateThread);
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Calories are (whole minutes + 1) × METs × 3.5 × current weight / 200, plus 1, truncated.
	 * Example: validTime 29, METs 8 and weight 60 give 30 × 1680 / 200 + 1 = 253.
	 */
	private int getSportCalorieInt()
	{
		String completeTime = mSportInfo.getCompleted_need_time();
		if (completeTime == null)
			completeTime = "0";
		if (completeTime.length() == 0)
			;

		float currentWeight = UserData.get().getWeightCurrent();
		return (int) ((int) (validTime + 1) * (Float.valueOf(mSportInfo.getMets()) * 3.5 * currentWeight) / 200 + 1);
	}

	/**
	 * Builds and stores the record off the main thread, then reports back through mHandler.
	 */
	class SportThread extends Thread
	{
		QueueResponce result = null;

		@Override
		public void run()
		{
			super.run();
			Record record = new Record();
			record.setServerId(0);
			record.setFoodSportId(mSportInfo.getId());
			record.setFoodSportName(mSportInfo.getName());
			record.setCalorie(getSportCalorieInt());
			record.setUid(PrefConf.getUid());
			record.setRecordType(0);
			// The duration is rounded up by one minute, so 0 counted minutes save as 1. The weight
			// field holds the duration text and interval holds the number.
			record.setWeight((int) (validTime + 1) + getResources().getString(R.string.minutes));
			record.setInterval((int) (validTime + 1));
			record.setStatus(-1);
			record.setDay("0");
			record.setRemark("0");
			long now = System.currentTimeMillis();
			record.setCreateTime(now);
			// Records opened from the annal flow are dated today, or tomorrow when days is false;
			// otherwise both time and date are now.
			if (isAnnal)
			{
				Calendar day = Calendar.getInstance();
				if (!days)
				{
					day.add(Calendar.DAY_OF_YEAR, 1);
				}
				record.setTime(day.getTimeInMillis());
				record.setDate(DateTimeUtil.toAsIntDate(day.getTimeInMillis()));
			}
			else
			{
				record.setTime(now);
				record.setDate(DateTimeUtil.toAsIntDate(now));
			}
			Dao.getRecordDao().insert(record);
			// The success message is sent before saveRecordThread is called, so the screen may
			// finish while that call is still running on this thread.
			mHandler.sendEmptyMessage(CONFIRM_COMPLETED);
			RecordManager.getInstance().saveRecordThread(record, SlimApp.getContext());

		}
	}
}
