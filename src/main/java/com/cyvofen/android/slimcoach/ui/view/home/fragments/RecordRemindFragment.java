/*
 * Lists one category of the user's alarms and lets each be retimed in a bottom popup holding hour
 * and minute wheels. The category comes from the fragment arguments, and onStart reloads the list
 * from AlarmDatabase whenever the screen starts. Editing a row (onAlarmEdit, called by
 * AlarmListAdapter) records its position and preloads the wheels; confirming writes the wheel
 * values into that alarm, saves it with update2 and asks AlarmServiceBroadcastReceiver to refresh.
 * Toggling a row saves it the same way, and AlarmDatabase is opened and closed around each read or
 * write.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.receiver.AlarmServiceBroadcastReceiver;
import com.cyvofen.android.slimcoach.ui.widget.WheelDialog;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import app.db.AlarmDatabase;
import app.prefs.AppPrefs;

import adapter.AlarmListAdapter;
import adapter.NumericWheelAdapter;

import listener.EmptyActionBarListener;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 设置提醒时间
 *
 */
public class RecordRemindFragment extends FragBase implements AlarmListAdapter.AlarmActionListener {
    public static final String KEY_ALARM_TYPE = "EXTRA_KEY_ALARTM_TYPE";
    public static final int ALARM_TYPE_1 = 1;
    public static final int ALARM_TYPE_2 = 2;
    public static final int ALARM_TYPE_3 = 3;
    /**
     * Defaults to 2 when no arguments are given. Type 1 (sport screen) loads the sport alarms, 2
     * meal alarms and 3 (habit screen) the type-6 habit alarms. Any other value loads nothing.
     */
    private int alarmType = ALARM_TYPE_2;

    /**
     * Set when the popup closes; showPickerWindow will not reopen it while TimeUtils.isJustNow
     * reports this time as recent.
     */
    protected long lastDismissTime;
    private WheelDialog pickerViews;
    private List<UserAlarm> alarms = new ArrayList<>();
    private BaseAdapter alarmAdapter;
    /**
     * Row index set by onAlarmEdit and read by saveSelectedAlarm.
     */
    private int selectedPosition;
    /**
     * Follow the wheels through their changing listeners; both wheels start at 0, so an item index
     * equals the hour or minute it shows.
     */
    private int selectedHour = 0;
    private int selectedMinute = 0;
    private PopupWindow popupWindow;
    /**
     * True while a wheel is still moving; confirm is ignored until both settle.
     */
    private boolean hourScrolling, minuteScrolling;


    /**
     * Puts the type in the arguments so onCreateView can read it back.
     */
    public static RecordRemindFragment newInstance(int alarmType) {
        RecordRemindFragment fragment = new RecordRemindFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ALARM_TYPE, alarmType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View recordReminderView = ViewUtil2.inflateView(R.layout.fragment_record_remind);
        Bundle args = getArguments();
        if (args != null) {
            alarmType = args.getInt(KEY_ALARM_TYPE, ALARM_TYPE_2);
        }

        ListView alarmListView = (ListView) recordReminderView.findViewById(R.id.lv_alarms);
        alarmAdapter = new AlarmListAdapter(this, alarms);
        alarmListView.setAdapter(alarmAdapter);

        // Builds the popup and picker without showing them; showPickerWindow displays them when a
        // row is edited.
        showPopup();
        return recordReminderView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clears and refills instead of replacing the list, keeping the same list instance handed
        // to alarmAdapter.
        alarms.clear();
        alarms.addAll(loadAlarms());
        alarmAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Dismisses first so the window is not left open after the fragment is destroyed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        AlarmDatabase.close();
        super.onDestroy();
    }


    private List<UserAlarm> loadAlarms() {
        List<UserAlarm> target = new ArrayList<>();

        // Needs a current user, since the account name keys every query.
        AlarmDatabase.init(getActivity());
        String accId = AppRoot.getUser().getUsername();
        if (alarmType == ALARM_TYPE_1) {
            target.addAll(AlarmDatabase.getSportAlarms(accId));
        } else if (alarmType == ALARM_TYPE_2) {
            target.addAll(AlarmDatabase.getMealAlarms(accId));
        } else if (alarmType == ALARM_TYPE_3) {
            target.addAll(AlarmDatabase.getType6Alarms(accId));
        }
        AlarmDatabase.close();

        return target;
    }

    public void showPopup() {
        // Full screen width, height fitted to the picker.
        popupWindow = new PopupWindow(ViewUtil2.getScreenWidth(AppRoot.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        // Touching outside closes the popup; the scroll listeners switch this off while a wheel
        // moves.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                lastDismissTime = System.currentTimeMillis();
            }
        });
        initPicker();
    }

    public void initPicker() {
        pickerViews = new WheelDialog(2);
        pickerViews.actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftTextClick() {
                popupWindow.dismiss();
            }

            @Override
            public void onRightTextClick() {
                // While a wheel is still moving the selected values may not be final, so confirm
                // does nothing and the popup stays open.
                if (hourScrolling || minuteScrolling) {
                    return;
                }
                popupWindow.dismiss();
                saveSelectedAlarm();
            }
        });
        // 总体设置
        pickerViews.leftButton.setText(R.string.btn_cancel);
        pickerViews.titleText.setText(R.string.activity_alarm_time);
        pickerViews.rightButton.setText(R.string.btn_confirm);

        // 小时
        pickerViews.leftWheel.setVisibleItems(5);
        // Hours 0 to 23 shown with two digits, e.g. 7 as 07; cyclic, so scrolling past 23 wraps to
        // 00.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(AppRoot.getContext(), 0, 23, "%02d");
        pickerViews.leftWheel.setViewAdapter(hourAdapter);
        pickerViews.leftWheel.setCyclic(true);
        // 分钟
        pickerViews.rightWheel.setVisibleItems(5);
        NumericWheelAdapter minAdapter = new NumericWheelAdapter(AppRoot.getContext(), 0, 59, "%02d");
        pickerViews.rightWheel.setViewAdapter(minAdapter);
        pickerViews.rightWheel.setCyclic(true);

        pickerViews.leftWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                hourScrolling = true;
                // Blocks outside-touch dismissal mid-scroll; update() applies the changed flag to
                // the showing window.
                popupWindow.setOutsideTouchable(false);
                popupWindow.update();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                hourScrolling = false;
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }
        });
        pickerViews.rightWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                minuteScrolling = true;
                popupWindow.setOutsideTouchable(false);
                popupWindow.update();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                minuteScrolling = false;
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }
        });

        pickerViews.leftWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedHour = newValue;
            }
        });
        pickerViews.rightWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedMinute = newValue;
            }
        });
        // Both wheels start at 00:00 when the picker is built.
        pickerViews.leftWheel.setCurrentItem(selectedHour);
        pickerViews.rightWheel.setCurrentItem(selectedMinute);
    }

    private void saveSelectedAlarm() {
        // Changes the alarm object held in the list, redraws the rows, then writes that alarm to
        // the database.
        UserAlarm alarm = alarms.get(selectedPosition);
        alarm.setHour(selectedHour);
        alarm.setMinute(selectedMinute);
        alarmAdapter.notifyDataSetChanged();
        persistAlarm(alarm);
    }

    private void persistAlarm(UserAlarm alarm) {
        AlarmDatabase.init(getActivity());
        // After the write, refreshAlarmService asks AlarmServiceBroadcastReceiver to refresh the
        // alarms.
        AlarmDatabase.update2(alarm);
        AlarmDatabase.close();

        refreshAlarmService();
    }

    /**
     * 刷新闹铃服务
     */
    protected void refreshAlarmService() {
        AlarmServiceBroadcastReceiver.refreshAlarms(getActivity());
    }

    @Override
    public void onAlarmEdit(int position) {
        selectedPosition = position;
        UserAlarm alarm = alarms.get(position);
        // Index equals value, so an alarm at 07:30 selects items 7 and 30.
        pickerViews.leftWheel.setCurrentItem(alarm.getHour());
        pickerViews.rightWheel.setCurrentItem(alarm.getMinute());

        // false keeps the recent-dismissal check, so the popup is not reopened right after it
        // closed.
        showPickerWindow(popupWindow, pickerViews.rootView, false);
    }

    @Override
    public void onAlarmSwitched(int position) {
        UserAlarm alarm = alarms.get(position);
        // An alarm whose enabled value is 1 clears the global alarms-closed preference; other
        // values leave it alone, and the alarm is saved either way.
        if (alarm.getEnabled() == 1) {
            AppPrefs.setAlarmsClose(false);
        }
        persistAlarm(alarm);
    }


    /**
     * 显示弹窗
     *
     * @param ignoreDismissTime 是否忽略时间间隔
     */
    private void showPickerWindow(PopupWindow window, View view, boolean ignoreDismissTime) {
        if (window == null) {
            return;
        }
        // Skips opening when the popup closed just now, unless the caller asks to ignore that.
        if (!ignoreDismissTime && TimeUtils.isJustNow(lastDismissTime)) {
            return;
        }

        window.setContentView(view);
        // Anchored at the bottom of the activity's content view and lifted by
        // ViewUtil2.getDefaultValue().
        window.showAtLocation(ViewUtil2.getContentView(getActivity()), Gravity.BOTTOM, 0, ViewUtil2.getDefaultValue());
    }
}
