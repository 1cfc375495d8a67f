/*
 * Shows one category of the user's reminders (sport, recipe or habit, chosen by an int intent
 * extra) in a list, and lets the user change each reminder's time or switch it on and off.
 * initView builds the list and a popup time picker, and onStart reloads the chosen category from
 * AlarmDatabase into the shared alarms list each time the screen starts. The list adapter calls
 * back through onAlarmEdit and onAlarmSwitched. An edit opens the two-wheel picker; confirming it
 * writes the picked hour and minute into the item. Every change is saved to the database, and then
 * all alarms are rescheduled through AlarmServiceBroadcastReceiver.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.receiver.AlarmServiceBroadcastReceiver;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.WheelDialog;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import adapter.AlarmListAdapter;
import adapter.NumberWheelAdapter;

import app.db.AlarmDatabase;

import listener.EmptyActionBarListener;

import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 提醒（饮食、运动、习惯）。
 */
public class AlarmActivity extends BaseFragmentActivity implements AlarmListAdapter.AlarmActionListener {

    /**
     * 运动提醒
     */
    public static final int SPORT_TYPE = 1;
    /**
     * 饮食提醒
     */
    public static final int RECIPE_TYPE = 2;
    /**
     * 习惯提醒
     */
    public static final int HABIT_TYPE = 3;

    /**
     * Intent key for one of SPORT_TYPE, RECIPE_TYPE or HABIT_TYPE; initActionBar falls back to
     * RECIPE_TYPE when the extra is absent.
     */
    public static final String ALARM_TYPE_EXTRA = "EXTRA_KEY_ALARTM_TYPE";

    /**
     * 提醒类型。默认：饮食提醒。
     */
    private int alarmType = RECIPE_TYPE;
    /**
     * 提醒列表适配器、数据等。
     */
    private BaseAdapter adapter;
    /**
     * The same list instance is handed to AlarmListAdapter, so it is only cleared and refilled,
     * never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<UserAlarm> alarms = new ArrayList<>();

    /**
     * 时间选择器。
     */
    private PopupWindow popupWindow;
    /**
     * Two-wheel picker with hours on the left and minutes on the right, shown inside popupWindow;
     * it is built once in initTimePicker and reused for every edit.
     */
    private WheelDialog timePickerLayout;
    /**
     * 当前正在编辑的Item。
     */
    private int editingPosition;

    /**
     * Each flag is true while its wheel is mid-scroll; the confirm button is ignored until both
     * are false, so a value still settling is never saved.
     */
    private boolean hourScrolling;
    private boolean minuteScrolling;
    /**
     * Last item indexes reported by the wheels' change listeners; saveEditedAlarm copies these
     * into the edited alarm.
     */
    private int selectedHour = 0;
    private int selectedMinute = 0;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_alarm);
        initActionBar();
        ListView lv_alarms = (ListView) findViewById(R.id.lv_alarms);
        // The list is still empty at this point; onStart fills it.
        adapter = new AlarmListAdapter(this, alarms);
        lv_alarms.setAdapter(adapter);
        // Builds popupWindow and the time picker that onAlarmEdit later shows.
        createPasswordTipDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start picks up alarms changed while the screen was hidden; clear plus
        // addAll keeps the adapter's list reference.
        alarms.clear();
        alarms.addAll(loadAlarms());
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载用户设置的提醒数据。
     *
     * @return 指定类型提醒。
     */
    private List<UserAlarm> loadAlarms() {

        List<UserAlarm> userAlarms = new ArrayList<>();
        // The database is opened and closed around each query. An alarmType outside the three
        // constants matches no branch and yields an empty list.
        AlarmDatabase.init(this);
        String userName = AppRoot.getUser().getUsername();
        if (alarmType == SPORT_TYPE) {
            userAlarms.addAll(AlarmDatabase.getSportAlarms(userName));
        } else if (alarmType == RECIPE_TYPE) {
            userAlarms.addAll(AlarmDatabase.getMealAlarms(userName));
        } else if (alarmType == HABIT_TYPE) {
            userAlarms.addAll(AlarmDatabase.getType6Alarms(userName));
        }
        AlarmDatabase.close();
        return userAlarms;
    }


    /**
     * 保存提醒数据。
     *
     * @param userAlarm 要保存的提醒。
     */
    private void saveAlarm(UserAlarm userAlarm) {
        LogUtils.debug("test", "userAlarm.getDaysofweek():" + userAlarm.getDaysofweek());
        AlarmDatabase.init(this);
        // The write comes first, so the rescheduling in checkAutoLogin sees the new time and
        // enabled flag.
        AlarmDatabase.update2(userAlarm);
        AlarmDatabase.close();
        checkAutoLogin();
    }

    /**
     * Only asks AlarmServiceBroadcastReceiver to schedule alarms from the stored data; saveAlarm
     * calls it after every write.
     */
    protected void checkAutoLogin() {
        AlarmServiceBroadcastReceiver.scheduleAlarms(this);
    }

    /**
     * 在Activity被回收前，关闭数据库连接。
     */
    @Override
    protected void onDestroy() {
        AlarmDatabase.close();
        super.onDestroy();
    }

    /**
     * 初始化顶部标题。
     */
    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        Intent intent = getIntent();
        // Any value other than RECIPE_TYPE and HABIT_TYPE gets the sport title.
        alarmType = intent.getIntExtra(ALARM_TYPE_EXTRA, RECIPE_TYPE);
        if (alarmType == RECIPE_TYPE) {
            actionBar.setTitle(R.string.str_recipe_remind);
        } else if (alarmType == HABIT_TYPE) {
            actionBar.setTitle(R.string.str_habit_remind);
        }else {
            actionBar.setTitle(R.string.str_sport_remind);
        }
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                closeActivity();
            }
        });
    }

    /**
     * 返回键监听。
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity() {
        this.finish();
    }

    /**
     * 编辑提醒时间回调。
     * @param position
     */
    @Override
    public void onAlarmEdit(int position) {
        // Remembered so that saveEditedAlarm updates the same row after the popup is confirmed.
        editingPosition = position;
        UserAlarm userAlarm = alarms.get(position);
        // The wheel adapters count from 0, so an item index equals the hour or minute itself; for
        // example, hour 7 is item 7.
        timePickerLayout.leftWheel.setCurrentItem(userAlarm.getHour());
        timePickerLayout.rightWheel.setCurrentItem(userAlarm.getMinute());
        showPopup(popupWindow, timePickerLayout.rootView, false);
    }

    @Override
    public void onAlarmSwitched(int position) {
        UserAlarm userAlarm = alarms.get(position);
        // When the switched alarm is now enabled, the app-wide alarms-closed flag in AppPrefs is
        // cleared; switching an alarm off leaves that flag unchanged. In both cases the alarm is
        // saved and rescheduled.
        if (userAlarm.getEnabled() == 1) {//当推送关闭的时候要打开
            AppPrefs.setAlarmsClose(false);
        }
        saveAlarm(userAlarm);
    }

    public void createPasswordTipDialog() {
        // The width is the full screen width and the height wraps the content. A background
        // drawable is set so that outside touches can dismiss the popup on older Android releases.
        popupWindow = new PopupWindow(ViewUtil2.getScreenWidth(AppRoot.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dismiss time is stored in the inherited lastClickTime field.
                lastClickTime = System.currentTimeMillis();
            }
        });
        initTimePicker();
    }

    public void initTimePicker() {


        timePickerLayout = new WheelDialog(2);
        timePickerLayout.actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftTextClick() {
                popupWindow.dismiss();
            }

            @Override
            public void onRightTextClick() {
                // A tap on confirm while either wheel is still scrolling does nothing and leaves
                // the popup open.
                if ((!hourScrolling) && (!minuteScrolling)) {
                    popupWindow.dismiss();
                    saveEditedAlarm();
                }
            }
        });
        timePickerLayout.leftButton.setText(R.string.btn_cancel);
        timePickerLayout.titleText.setText(R.string.activity_alarm_time);
        timePickerLayout.rightButton.setText(R.string.btn_confirm);

        timePickerLayout.leftWheel.setVisibleItems(5);
        // Hours run from 0 to 23 and are shown as two digits (7 shows as "07"). Cyclic scrolling
        // lets 23 wrap around to 0; the minute wheel below does the same for 0 to 59.
        NumberWheelAdapter hourAdapter = new NumberWheelAdapter(AppRoot.getContext(), 0, 23, "%02d");
        timePickerLayout.leftWheel.setViewAdapter(hourAdapter);
        timePickerLayout.leftWheel.setCyclic(true);

        timePickerLayout.rightWheel.setVisibleItems(5);
        NumberWheelAdapter minuteAdapter = new NumberWheelAdapter(AppRoot.getContext(), 0, 59, "%02d");
        timePickerLayout.rightWheel.setViewAdapter(minuteAdapter);
        timePickerLayout.rightWheel.setCyclic(true);

        timePickerLayout.leftWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                hourScrolling = true;
                // While a wheel scrolls, outside touches stop dismissing the popup, so a drag that
                // strays outside does not close it; update() applies the change to the window
                // already showing.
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

        timePickerLayout.rightWheel.addScrollingListener(new OnWheelScrollListener() {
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

        timePickerLayout.leftWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the item index, which equals the hour because the adapter starts at
                // 0.
                selectedHour = newValue;
            }
        });

        timePickerLayout.rightWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedMinute = newValue;
            }
        });

        // Both values are still 0 here, so the wheels start at 00:00 until onAlarmEdit moves them.
        timePickerLayout.leftWheel.setCurrentItem(selectedHour);
        timePickerLayout.rightWheel.setCurrentItem(selectedMinute);

    }

    private void saveEditedAlarm() {
        // The list element is changed in place, so notifyDataSetChanged shows the new time in the
        // row before it is stored.
        UserAlarm userAlarm = alarms.get(editingPosition);
        userAlarm.setHour(selectedHour);
        userAlarm.setMinute(selectedMinute);
        adapter.notifyDataSetChanged();
        // 保存提醒
        saveAlarm(userAlarm);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name carries the type, so "AlarmActivity2" is logged for recipe reminders and
        // each category is tracked separately.
        MobclickAgent.onPageStart(getClass().getSimpleName() + alarmType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same name as onResume so that each page start and page end pair up.
        MobclickAgent.onPageEnd(getClass().getSimpleName() + alarmType);
    }
}
