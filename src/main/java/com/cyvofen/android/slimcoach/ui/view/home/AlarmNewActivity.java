/*
 * Lists the current user's alarms of one kind (sport, recipe or habit, chosen by an intent extra)
 * and lets the user switch each alarm or change its time. A time change goes through a full-width
 * popup with cyclic hour and minute wheels. Listeners on the wheels write selectedHour and
 * selectedMinute and set the scrolling flags; confirm reads those values together with
 * selectedPosition, which onAlarmEdit sets. Every change is written to AlarmDatabase with an open,
 * update and close sequence, and then AlarmServiceBroadcastReceiver is notified by broadcast.
 * initActionBar sets alarmType, and loadAlarms depends on it.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.db.AlarmDatabase;
import app.prefs.AppPrefs;
import adapter.AlarmListAdapter;
import adapter.NumericWheelAdapter;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.receiver.AlarmServiceBroadcastReceiver;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.TimePickerDialog;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import listener.EmptyActionBarListener;

public class AlarmNewActivity extends BaseFragmentActivity implements
											AlarmListAdapter.AlarmActionListener {

	/**
	 * Intent extra key whose int value picks one of the TYPE_ constants below.
	 */
	public static final String EXTRA_ALARM_TYPE_KEY = "EXTRA_KEY_ALARTM_TYPE";
	public static final int TYPE_SPORT = 1;
	public static final int TYPE_RECIPE = 2;
	public static final int TYPE_HABIT = 3;

	private ActionBar actionBar;

	private ListView alarmListView;
	private BaseAdapter alarmAdapter;

	private TimePickerDialog timePicker;
	PopupWindow timePickerPopup;
	boolean isHourScrolling, isMinuteScrolling;

    /**
     * Defaults to recipe, the same default used when the intent has no extra.
     */
    private int alarmType = TYPE_RECIPE;
	
	private List<UserAlarm> alarms = new ArrayList<UserAlarm>();

	/**
	 * Index into alarms of the row being edited. onAlarmEdit sets it and saveSelectedTime reads
	 * it.
	 */
	private int selectedPosition;
	
	/**
	 * Mirror the wheel positions through the change listeners. Because both adapters start at 0, a
	 * position equals the hour or minute, for example position 7 means 07.
	 */
	int selectedHour = 0;
	int selectedMinute = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_alarm_new);
		initActionBar();
		
		alarmListView = (ListView) findViewById(R.id.lv_alarms);
		alarmAdapter = new AlarmListAdapter(this, alarms);
		alarmListView.setAdapter(alarmAdapter);
		initPopupWindow();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The existing list is refilled rather than replaced because it is the list given to the
		// adapter and the list that adapter positions index into. Reloading on each onStart shows
		// edits made elsewhere.
		alarms.clear();
		alarms.addAll(loadAlarms());
		alarmAdapter.notifyDataSetChanged();
	}

	private List<UserAlarm> loadAlarms() {
		// A type that matches none of the three branches leaves this list empty. The database is
		// opened just for these reads and closed before returning.
		List<UserAlarm> alarms = new ArrayList<UserAlarm>();
		AlarmDatabase.init(this);
		String curUserId = AppRoot.getUser().getAccount();
		if(alarmType == TYPE_SPORT){
			alarms.addAll(AlarmDatabase.getSportAlarms(curUserId));
		} else if(alarmType == TYPE_RECIPE) {
			alarms.addAll(AlarmDatabase.getMealAlarms(curUserId));
		} else if(alarmType == TYPE_HABIT){
			alarms.addAll(AlarmDatabase.getType6Alarms(curUserId));
		}
		AlarmDatabase.close();
		return alarms;
	}

	private void updateAlarm(UserAlarm alarm) {
		LogUtils.log("test", "userAlarm.getDaysofweek():" + alarm.getDaysofweek());
		AlarmDatabase.init(this);
		// The alarm object is written back as it is now, so callers must change it first. The
		// broadcast follows the write so the receiver sees the stored values.
		AlarmDatabase.update2(alarm);
		AlarmDatabase.close();
		notifyAlarmChanged();
	}

	protected void notifyAlarmChanged(){
		Intent intent = new Intent(this, AlarmServiceBroadcastReceiver.class);
		// This is an explicit broadcast to the receiver class, and the null permission means no
		// receiver permission is required.
		sendBroadcast(intent, null);
	}

	@Override
	protected void onDestroy() {
		AlarmDatabase.close();
		super.onDestroy();
	}

	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
        // If the extra is missing, alarmType becomes TYPE_RECIPE, so the recipe title and recipe
        // alarms are used.
        alarmType = getIntent().getIntExtra(EXTRA_ALARM_TYPE_KEY, TYPE_RECIPE);
        // Any type other than recipe or habit shows the sport title
        int title = R.string.str_sport_remind;
        if(alarmType == TYPE_SPORT){
            title = R.string.str_sport_remind;
        } else if(alarmType == TYPE_RECIPE){
            title = R.string.str_recipe_remind;
        } else if(alarmType == TYPE_HABIT){
            title = R.string.str_habit_remind;
        }
        actionBar.setTitle(title);
		actionBar.setActionBarListener(new AlarmActionBarListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closeActivity();
	}

	final void closeActivity() {
		finish();
	}

	@Override
	public void onAlarmEdit(int position) {
		selectedPosition = position;
		// The wheels are positioned on the alarm's stored time before the popup opens, so
		// confirming without scrolling saves the time that was already set.
		UserAlarm alarm = alarms.get(position);
        timePicker.hourWheel.setCurrentItem(alarm.getHour());
        timePicker.minuteWheel.setCurrentItem(alarm.getMinute());
        showPopup(timePickerPopup, timePicker.contentView, false);
	}

	@Override
	public void onAlarmSwitched(int position) {
        UserAlarm alarm = alarms.get(position);
        // An enabled alarm means not all alarms are off any more
        if(alarm.getEnabled() == 1){
            AppPrefs.setAlarmsClose(false);
        }
		// The flipped enabled value is expected to be on the alarm object already. This method
		// only persists it and broadcasts.
		updateAlarm(alarm);
	}

	public void initPopupWindow() {
		// The popup spans the full screen width and is as tall as its content.
		timePickerPopup = new PopupWindow(ViewUtil2.getScreenWidth(AppRoot.getContext()),
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup dismisses it.
		timePickerPopup.setBackgroundDrawable(new PaintDrawable());
		timePickerPopup.setOutsideTouchable(true);
		timePickerPopup
				.setOnDismissListener(new PopupDismissListener(this));
		initTimeWheels();
	}
	
	public void initTimeWheels() {
		timePicker = new TimePickerDialog(2);
		timePicker.actionBar.setActionBarListener(new TimePickerActionBarListener(this));
		timePicker.cancelText.setText(R.string.actionbar_cancel);
		timePicker.titleText.setText(R.string.setting_alarm_time);
		timePicker.confirmText.setText(R.string.actionbar_confirm);
		
	    timePicker.hourWheel.setVisibleItems(5);
	    // Values run from 0 to 23 and are padded to two digits. With cyclic set, scrolling past 23
	    // wraps to 00.
	    NumericWheelAdapter hourAdapter = new NumericWheelAdapter(AppRoot.getContext(), 0, 23, "%02d");
	    timePicker.hourWheel.setViewAdapter(hourAdapter);
	    timePicker.hourWheel.setCyclic(true);
	
	    timePicker.minuteWheel.setVisibleItems(5);
	    // Minutes run from 0 to 59 with the same padding and wrapping.
	    NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(AppRoot.getContext(), 0, 59 , "%02d");
	    timePicker.minuteWheel.setViewAdapter(minuteAdapter);
	    timePicker.minuteWheel.setCyclic(true);

		timePicker.hourWheel
				.addChangingListener(new HourChangeListener(this));

		timePicker.minuteWheel
				.addChangingListener(new MinuteChangeListener(this));

		timePicker.hourWheel.addScrollingListener(new HourScrollListener(this));
	    timePicker.minuteWheel.addScrollingListener(new MinuteScrollListener(this));
	    
	    // When initTimeWheels runs, both values are still 0, so the wheels start at 00:00 until
	    // onAlarmEdit repositions them.
	    timePicker.hourWheel.setCurrentItem(selectedHour);
		timePicker.minuteWheel.setCurrentItem(selectedMinute);
	}

	final void saveSelectedTime() {
		// The edited alarm is changed in the shared list itself, so the refresh shows the new time
		// before the database write finishes.
		UserAlarm alarm = alarms.get(selectedPosition);
		alarm.setHour(selectedHour);
		alarm.setMinute(selectedMinute);
		alarmAdapter.notifyDataSetChanged();
		updateAlarm(alarm);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The alarm type is appended to the page name so each kind is tracked as its own page, for
		// example AlarmNewActivity1 for sport.
		MobclickAgent.onPageStart(getClass().getSimpleName() + alarmType);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName() + alarmType);
	}

	/** 标题栏左键关闭页面 */
	private static class AlarmActionBarListener extends EmptyActionBarListener {
		private final AlarmNewActivity activity;

		AlarmActionBarListener(AlarmNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftBtnClick() {
			activity.closeActivity();
		}
	}

	/** 时间选择框关闭时记下时间，防止紧接着的点击再打开 */
	private static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final AlarmNewActivity activity;

		PopupDismissListener(AlarmNewActivity activity) {
			this.activity = activity;
		}

		/**
		 * This runs on every dismissal, whether the popup is closed by cancel, by confirm or by a
		 * touch outside.
		 */
		public void onDismiss() {
			activity.lastClickTime = System.currentTimeMillis();
		}
	}

	/** 取消关闭选择框；确定在两个轮子都停下后保存所选时间 */
	private static class TimePickerActionBarListener extends EmptyActionBarListener {
		private final AlarmNewActivity activity;

		TimePickerActionBarListener(AlarmNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftTextClick() {
			activity.timePickerPopup.dismiss();
		}

		@Override
		public void onRightTextClick() {
			// A tap while either wheel is still moving does nothing. The user has to tap again
			// after the wheels stop, when selectedHour and selectedMinute hold the final
			// positions.
			if (!activity.isHourScrolling && !activity.isMinuteScrolling) {
				activity.timePickerPopup.dismiss();
				activity.saveSelectedTime();
			}
		}
	}

	private static class HourChangeListener implements OnWheelChangedListener {
		private final AlarmNewActivity activity;

		HourChangeListener(AlarmNewActivity activity) {
			this.activity = activity;
		}

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// newValue is a wheel position, which equals the hour because the adapter starts at 0.
			activity.selectedHour = newValue;
		}
	}

	private static class MinuteChangeListener implements OnWheelChangedListener {
		private final AlarmNewActivity activity;

		MinuteChangeListener(AlarmNewActivity activity) {
			this.activity = activity;
		}

		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			activity.selectedMinute = newValue;
		}
	}

	/** 轮子转动时点外面不关闭选择框 */
	private static class HourScrollListener extends OnWheelScrollListener {
		private final AlarmNewActivity activity;

		HourScrollListener(AlarmNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {
			activity.isHourScrolling = true;
			// Android applies a changed touchable flag to a popup that is already showing only
			// after update() is called.
			activity.timePickerPopup.setOutsideTouchable(false);
			activity.timePickerPopup.update();
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Once the hour wheel stops, the popup can again be dismissed by a touch outside.
			activity.isHourScrolling = false;
			activity.timePickerPopup.setOutsideTouchable(true);
			activity.timePickerPopup.update();
		}
	}

	private static class MinuteScrollListener extends OnWheelScrollListener {
		private final AlarmNewActivity activity;

		MinuteScrollListener(AlarmNewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {
			// This mirrors the hour wheel. While the minute wheel moves, confirm is blocked and a
			// touch outside does not close the popup.
			activity.isMinuteScrolling = true;
			activity.timePickerPopup.setOutsideTouchable(false);
			activity.timePickerPopup.update();
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			activity.isMinuteScrolling = false;
			activity.timePickerPopup.setOutsideTouchable(true);
			activity.timePickerPopup.update();
		}
	}
}
