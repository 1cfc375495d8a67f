/*
 * Edits one alarm and saves it. The alarm is either built with defaults or passed in through the
 * launching intent. Loaded data flows from the intent into the alarm field and the index fields,
 * then into the setting bars and into three picker panels that share one bottom popup window; each
 * panel's confirm button copies its pending selection into alarm and refreshes its bar text. The
 * bell comes back from a separate screen through onActivityResult. Saving either writes a system
 * alarm straight to AlarmDatabase, or hands the alarm to AlarmService2 and waits for a
 * SetAlarmEvent before storing it, broadcasting a change and finishing.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import api.AlarmService2;
import com.cyvofen.android.slimcoach.event.SetAlarmEvent;
import com.cyvofen.android.slimcoach.receiver.AlarmServiceBroadcastReceiver;
import com.cyvofen.android.slimcoach.ui.adapter.ArrayWheelAdapter;
import com.cyvofen.android.slimcoach.ui.adapter.CycleGridAdapter;
import com.cyvofen.android.slimcoach.ui.adapter.NumericWheelAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar.ActionBarListener;
import com.cyvofen.android.slimcoach.ui.widget.BarManager;
import com.cyvofen.android.slimcoach.ui.widget.PickerDialog;
import com.cyvofen.android.slimcoach.ui.widget.SettingBar;
import com.cyvofen.android.slimcoach.ui.widget.wheel.OnWheelChangedListener;
import com.cyvofen.android.slimcoach.ui.widget.wheel.OnWheelScrollListener;
import com.cyvofen.android.slimcoach.ui.widget.wheel.WheelView;
import com.cyvofen.android.slimcoach.util.AnswerCodec;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import de.greenrobot.event.EventBus;

import listener.EmptyActionBarListener;

import app.db.AlarmDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 闹钟设置界面
 */
public class AlarmSettingActivity extends BaseFragmentActivity implements OnClickListener {

    // 弹出窗口
    PopupWindow popupWindow;
    // 闹钟类型选择面板
    private PickerDialog typePanel;
    // 闹钟时间选择面板
    private PickerDialog timePanel;
    // 闹钟周期选择面板
    private View cyclePanel;

    private ActionBar actionBar;
    // 闹钟类型
    SettingBar typeBar;
    // 闹钟时间
    SettingBar alarmTimeBar;
    // 闹钟周期
    SettingBar cycleBar;
    // 闹钟铃声
    private SettingBar bellBar;
    // 闹钟震动
    private TextView periodText;
    // 闹钟震动选择
    private CheckBox vibrateCheck;

    boolean isDirty;

    // 周期
    private String[] daysOfWeek;
    // 闹钟类型
    private String[] alarmTitles;
    // 闹钟描述
    private String[] alarmMessages;
    // 闹钟铃声选择id
    private int bellIndex;
    // 铃声值内容
    private String[] bellValues;
    // 铃声名称
    private String[] bellTitles;

    /**
     * typeIndex is the zero-based position in alarmTitles and alarmMessages, while the stored
     * alarm type is one-based, so type 2 gives index 1; selectedHour and selectedMinute hold the
     * time wheels' current values until the time panel is confirmed.
     */
    int typeIndex, selectedHour, selectedMinute;
    boolean isVisible;
    boolean isFinishing;

    // 是否为修改已有闹钟
    private boolean isUpdate;
    // 闹钟对象
    private UserAlarm alarm;

    /**
     * The views built here read alarm, typeIndex, selectedHour, selectedMinute and bellIndex, so
     * initData and initAfterData must already have filled them.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_alarm_setting);
        this.initActionBar();
        this.initSettingBars();
        // Runs after initSettingBars because each panel's setup writes its starting text into
        // typeBar, alarmTimeBar or cycleBar.
        this.initPopup();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void initBeforeData() {
        // Titles and messages are looked up with the same position, and so are bell titles and
        // bell values, so each pair of arrays must line up entry for entry.
        daysOfWeek = resources.getStringArray(R.array.days_of_week);
        alarmTitles = resources.getStringArray(R.array.alarm_title);
        alarmMessages = resources.getStringArray(R.array.alarm_message);
        bellValues = resources.getStringArray(R.array.alarm_bells);
        bellTitles = resources.getStringArray(R.array.alarm_bells_title);
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        // There are three entry paths: from AlarmActivity with update true an existing alarm is
        // edited, from AlarmActivity otherwise a fresh alarm is built, and from any other caller
        // the alarm is read from a bundle extra and treated as an update.
        String fromview = it.getStringExtra("fromview");
        if ("AlarmActivity".equals(fromview)) {
            boolean alarm_update = it.getBooleanExtra("update", false);
            if (alarm_update) {
                // 修改时读取当前选中的闹钟对象
                isUpdate = true;
                Serializable mUserAlarm = it.getSerializableExtra("alarm");
                alarm = (UserAlarm) mUserAlarm;
            } else {
                // New alarm defaults: type 2, which pairs with alarmTitles[1] and
                // alarmMessages[1]; time 00:00; days mask 127, which has the low seven bits set;
                // the first bell; vibration and enabled both 1.
                isUpdate = false;
                // 如果是点击添加进来的就新建
                alarm = new UserAlarm();
                // 帐号
                alarm.setAccount(AppRoot.getUser().getAccount());
                // 类型
                alarm.setType(2);
                // 标题
                alarm.setTitle(alarmTitles[1]);
                // 描述
                alarm.setMessage(alarmMessages[1]);
                // 开启的小时
                alarm.setHour(0);
                // 开启的分钟
                alarm.setMinute(0);
                // 周期
                alarm.setDaysofweek(127);
                // 铃声
                alarm.setBells(bellValues[0]);
                // 震动
                alarm.setVibrate(1);
                // 创建时间
                alarm.setCreateTime(DateUtil.currentTime());
                // 是否开启
                alarm.setEnabled(1);

            }
        } else {
            // Callers other than AlarmActivity must supply the bundle extra "AlarmSettingActivity"
            // holding the alarm under "alarm_analysis", the same key returnAlarmResult writes
            // back.
            isUpdate = true;
            Bundle mBundle = it.getBundleExtra("AlarmSettingActivity");
            Serializable mSerializable = mBundle.getSerializable("alarm_analysis");
            alarm = (UserAlarm) mSerializable;
        }
    }

    @Override
    protected void initAfterData() {
        // Converts the stored one-based type to the wheel index, e.g. type 3 becomes typeIndex 2.
        typeIndex = alarm.getType() - 1;
        selectedHour = alarm.getHour();
        selectedMinute = alarm.getMinute();
        // 铃声序号
        bellIndex = AnswerCodec.getBellIndex(appContext, alarm.getBells());
    }

    /**
     * 初始化四个选择框
     */
    public void initSettingBars() {
        typeBar = (SettingBar) findViewById(R.id.sb_alarm_type);
        alarmTimeBar = (SettingBar) findViewById(R.id.sb_alarm_time);
        cycleBar = (SettingBar) findViewById(R.id.sb_alarm_cycle);
        bellBar = (SettingBar) findViewById(R.id.sb_alarm_bell);
        periodText = (TextView) findViewById(R.id.tv_period);
        vibrateCheck = (CheckBox) findViewById(R.id.cb_period);

        // Existing alarms keep their type: in update mode the type bar hides its arrow and gets no
        // click listener, so only new alarms can open the type panel.
        if (isUpdate) {
            typeBar.setShowRightImg(false);
        } else {
            typeBar.setShowRightImg(true);
            typeBar.setOnClickListener(this);
        }
        alarmTimeBar.setOnClickListener(this);
        cycleBar.setOnClickListener(this);
        bellBar.setOnClickListener(this);
        vibrateCheck.setOnClickListener(this);

        periodText.setText(resources.getString(R.string.setting_alarm_shake));
        // A vibrate value of 1 checks the box; any other value leaves it unchecked.
        if (alarm.getVibrate() == 1) {
            vibrateCheck.setChecked(true);
        } else {
            vibrateCheck.setChecked(false);
        }

        // bellIndex from initAfterData must be a valid position in bellTitles.
        bellBar.setRightText(bellTitles[bellIndex]);
    }

    /**
     * 初始化弹出窗口
     */
    public void initPopup() {
        // One popup, as wide as the screen and as tall as its content, is shared by the type, time
        // and cycle panels; each caller passes togglePopup the panel view to show.
        popupWindow = new PopupWindow(ViewUtils.getScreenWidth(AppRoot.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new PaintDrawable()); // 点击外部消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

        // Init our content view.
        initTypePanel();
        initTimePanel();
        initCyclePanel();
    }

    /**
     * 设置类型选择
     */
    public void initTypePanel() {
        typePanel = new PickerDialog(1);
        typePanel.actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftTextClick() {
                togglePopup(popupWindow, typePanel.view, true);
            }

            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onRightTextClick() {
                togglePopup(popupWindow, typePanel.view, true);
                applyTypeToAlarm();
            }

        });
        typePanel.leftButton.setText(R.string.actionbar_cancel);
        typePanel.titleText.setText(R.string.setting_alarm_type);
        typePanel.rightButton.setText(R.string.actionbar_confirm);

        typePanel.centerWheel.setVisibleItems(5);
        ArrayWheelAdapter<String> typeAdapter = new ArrayWheelAdapter<String>(appContext, alarmTitles);
        typePanel.centerWheel.setViewAdapter(typeAdapter);
        // Scrolling writes typeIndex at once, but only the confirm button copies it into alarm;
        // cancel just closes the popup and leaves typeIndex at the scrolled position.
        typePanel.centerWheel.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                typeIndex = newValue;
            }
        });
        typePanel.centerWheel.addScrollingListener(new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
            }
        });

        // 设置默认值
        typePanel.centerWheel.setCurrentItem(typeIndex);
        // 保存默认值
        if (isUpdate) {
            // An existing alarm shows its own type title on the bar right away.
            applyTypeToAlarm();
        } else {
            // A new alarm takes the type at the wheel's start position (index 1 gives type 2), but
            // the bar shows the choose-type prompt; saveAlarm compares against that prompt and
            // refuses to save until a type is confirmed.
            alarm.setType(typeIndex + 1);
            alarm.setTitle(alarmTitles[alarm.getType() - 1]);
            alarm.setMessage(alarmMessages[alarm.getType() - 1]);
            typeBar.setRightText(getResources().getString(R.string.setting_alarm_choice_type));
        }

    }

    /**
     * 设置时间选择
     */
    public void initTimePanel() {
        timePanel = new PickerDialog(2);
        timePanel.actionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftTextClick() {
                togglePopup(popupWindow, timePanel.view, true);
            }

            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onRightTextClick() {
                togglePopup(popupWindow, timePanel.view, true);
                applyTimeToAlarm();
            }
        });
        timePanel.leftButton.setText(R.string.actionbar_cancel);
        timePanel.titleText.setText(R.string.setting_alarm_time);
        timePanel.rightButton.setText(R.string.actionbar_confirm);

        timePanel.leftWheel.setVisibleItems(5);
        // Hours run 0 to 23 and minutes 0 to 59, zero-padded, and both wheels are cyclic, so
        // scrolling past 23 comes back to 00.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(AppRoot.getContext(), 0, 23, "%02d");
        timePanel.leftWheel.setViewAdapter(hourAdapter);
        timePanel.leftWheel.setCyclic(true);

        timePanel.rightWheel.setVisibleItems(5);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(AppRoot.getContext(), 0, 59, "%02d");
        timePanel.rightWheel.setViewAdapter(minuteAdapter);
        timePanel.rightWheel.setCyclic(true);

        // As with the type wheel, the values are written here at once and reach alarm only on
        // confirm.
        timePanel.leftWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedHour = newValue;
            }
        });
        timePanel.rightWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedMinute = newValue;
            }
        });
        timePanel.leftWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        });
        timePanel.rightWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
            }
        });

        // 设置默认值
        timePanel.leftWheel.setCurrentItem(selectedHour);
        // Seeds both wheels; applyTimeToAlarm then writes the same values back and shows them,
        // e.g. "00:00" for a new alarm.
        timePanel.rightWheel.setCurrentItem(selectedMinute);
        // 保存默认值
        applyTimeToAlarm();
    }

    /**
     * 设置周期选择
     */
    public void initCyclePanel() {
        // Unlike the other two panels, the cycle panel is a plain inflated layout whose action bar
        // is wired here; the grid adapter keeps the checked days, which are read back only on
        // confirm.
        cyclePanel = View.inflate(AppRoot.getContext(), R.layout.dialog_gridview, null);
        ActionBar mActionBar = (ActionBar) cyclePanel.findViewById(R.id.actionbar);
        mActionBar.setActionBarListener(new EmptyActionBarListener() {

            @Override
            public void onLeftTextClick() {
                togglePopup(popupWindow, cyclePanel, true);
            }

            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onRightTextClick() {
                togglePopup(popupWindow, cyclePanel, true);
                saveCycleFromGrid();
            }

        });
        TextView actionbar_btn_left = (TextView) cyclePanel.findViewById(R.id.actionbar_btn_left);
        actionbar_btn_left.setText(R.string.actionbar_cancel);
        TextView actionbar_tv_title = (TextView) cyclePanel.findViewById(R.id.actionbar_tv_title);
        actionbar_tv_title.setText(R.string.setting_alarm_cycle);
        TextView actionbar_btn_right = (TextView) cyclePanel.findViewById(R.id.actionbar_btn_right);
        actionbar_btn_right.setText(R.string.actionbar_confirm);

        GridView gv_content = (GridView) cyclePanel.findViewById(R.id.gv_content);
        // Holds one flag per entry of daysOfWeek.
        BarManager groupBars = new BarManager(true, new boolean[daysOfWeek.length]);

        // The starting checks come from the alarm's days bitmask through
        // FormulaUtils.bitmaskToFlags.
        CycleGridAdapter cycleAdapter = new CycleGridAdapter(appContext, daysOfWeek, -1, groupBars);
        // 设置默认值
        cycleAdapter.setChecked(FormulaUtils.bitmaskToFlags(alarm.getDaysofweek()));
        gv_content.setAdapter(cycleAdapter);

        // 保存默认值
        if (isUpdate) {
            // For an existing alarm the bar shows the text AnswerCodec builds from the mask.
            saveCycleFromGrid();
        } else {
            // For a new alarm the mask is packed again from the grid, and the bar shows the fixed
            // every-day label.
            GridView grid = (GridView) cyclePanel.findViewById(R.id.gv_content);
            CycleGridAdapter adapter = (CycleGridAdapter) grid.getAdapter();
            boolean[] checked = adapter.getChoiceGroup().getChecked();
            alarm.setDaysofweek(FormulaUtils.flagsToBitmask(checked));
            cycleBar.setRightText(getResources().getString(R.string.setting_alarm_cycle_all));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the one openBellPicker uses, with RESULT_OK changes the bell; a
        // cancelled picker leaves the bell as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    this.applyBellResult(data);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a bar while the popup is open closes it, since togglePopup dismisses any showing
        // popup whichever view is passed.
        switch (v.getId()) {
            case R.id.sb_alarm_type:
                togglePopup(popupWindow, typePanel.view, false);
                break;
            case R.id.sb_alarm_time:
                togglePopup(popupWindow, timePanel.view, false);
                break;
            case R.id.sb_alarm_cycle:
                togglePopup(popupWindow, cyclePanel, false);
                break;
            case R.id.sb_alarm_bell:
                this.openBellPicker();
                break;
            // The checkbox has already toggled when this listener runs, so saveVibrate reads its
            // new state.
            case R.id.cb_period:
                this.saveVibrate();
                break;
        }
    }

    /**
     * 初始化头部标题
     */
    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new AlarmSettingActionBarListener(this));
    }

    // 保存类型选择到闹钟
    final void applyTypeToAlarm() {
        // Type is one-based: typeIndex 0 stores type 1 with alarmTitles[0] and alarmMessages[0].
        alarm.setType(typeIndex + 1);
        alarm.setTitle(alarmTitles[alarm.getType() - 1]);
        alarm.setMessage(alarmMessages[alarm.getType() - 1]);
        typeBar.setRightText(alarmTitles[alarm.getType() - 1]);
    }

    /**
     * 保存时间选择到闹钟
     */
    final void applyTimeToAlarm() {
        alarm.setHour(selectedHour);
        alarm.setMinute(selectedMinute);
        // For example, 7 and 5 format as "07:05".
        alarmTimeBar.setRightText(String.format("%02d:%02d", alarm.getHour(), alarm.getMinute()));
    }

    /**
     * 保存周期选择
     */
    final void saveCycleFromGrid() {
        // Packs the grid's checked flags into the days bitmask, then shows the text AnswerCodec
        // builds from that mask.
        GridView grid = (GridView) cyclePanel.findViewById(R.id.gv_content);
        CycleGridAdapter adapter = (CycleGridAdapter) grid.getAdapter();
        boolean[] checked = adapter.getChoiceGroup().getChecked();
        alarm.setDaysofweek(FormulaUtils.flagsToBitmask(checked));
        cycleBar.setRightText(AnswerCodec.getCycleText(appContext, alarm.getDaysofweek()));
    }

    /**
     * 保存震动
     */
    private void saveVibrate() {
        if (vibrateCheck.isChecked()) {
            alarm.setVibrate(1);
        } else {
            alarm.setVibrate(0);
        }
    }

    /**
     * 保存闹钟
     */
    final void saveAlarm() {
        // Type bar text still equal to the choose-type prompt means no type has been confirmed.
        if (!typeBar.getRightText().equals(getResources().getString(R.string.setting_alarm_choice_type))) {
            // Another alarm under this account at the same hour and minute blocks the save; an
            // alarm with the same creation time is taken as the one being edited and skipped.
            List<UserAlarm> userAlarms = AlarmDatabase.getAlarmsByAccount(AppRoot.getUser().getAccount());
            for (Iterator<UserAlarm> iterator = userAlarms.iterator(); iterator.hasNext();) {
                UserAlarm userAlarm = iterator.next();
                if (alarm.getCreateTime() != userAlarm.getCreateTime()) {
                    if (userAlarm.getHour() == alarm.getHour() && userAlarm.getMinute() == alarm.getMinute()) {
                        ToastUtil.showToast(R.string.setting_alarm_same_time);
                        return;
                    }
                }
            }
            // Alarms with system flag 1 are written to the local database at once; others go
            // through AlarmService2, and the loading indicator stays until onEventMainThread
            // handles the SetAlarmEvent.
            if (alarm.getSystem() == 1) {
                AlarmDatabase.update2(alarm);
                sendAlarmChangedBroadcast();
                finish();
            } else {
                AlarmService2.getInstance(this).setAlarm(alarm);
                showLoading(R.string.loading_save_data);
            }

        } else {
            ToastUtil.showToast(R.string.setting_alarm_choice_type);
        }
    }

    /**
     * 打开铃声设置界面
     */
    private void openBellPicker() {
        // Passes the current index so the picker can preselect it; the reply returns with request
        // code 1 under "bellNumberBack".
        Intent intent = new Intent();
        intent.setClass(this, AlarmBellActivity.class);
        intent.putExtra("bellNumber", bellIndex);
        startActivityForResult(intent, 1);

    }

    /**
     * 保存铃声选择
     */
    private void applyBellResult(Intent intent) {
        // A missing extra falls back to index 0, the first bell; title and value are taken from
        // the same position.
        bellIndex = intent.getIntExtra("bellNumberBack", 0);
        bellBar.setRightText(bellTitles[bellIndex]);
        alarm.setBells(bellValues[bellIndex]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with AlarmDatabase.close in onDestroy. The DAO stays open for the whole life of this
        // screen.
        AlarmDatabase.init(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps onEventMainThread, which writes to AlarmDatabase, from running
        // after the database is closed.
        EventBus.getDefault().unregister(this);
        AlarmDatabase.close();
        super.onDestroy();
    }

    final void returnAlarmResult() {
        Intent intent = new Intent();
        // Uses the "alarm_analysis" key that initData reads on the non-AlarmActivity path, and
        // carries the alarm as currently edited, whether saved or not.
        intent.putExtra("alarm_analysis", alarm);
        setResult(RESULT_OK, intent);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SetAlarmEvent event) {
        // The loading shown by saveAlarm is dismissed for every outcome; success stores by update
        // or insert according to isUpdate, then broadcasts and finishes, and failure keeps the
        // screen open with a network error toast.
        dismissLoading();
        if (event.isSuccess()) {
            if (isUpdate) {
                AlarmDatabase.update2(alarm);
            } else {
                AlarmDatabase.insert2(alarm);
            }
            sendAlarmChangedBroadcast();
            finish();
        } else if (event.isFailed()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    protected void sendAlarmChangedBroadcast() {
        // Explicit intent, so only AlarmServiceBroadcastReceiver receives it.
        Intent intent = new Intent(this, AlarmServiceBroadcastReceiver.class);
        // A null permission means receivers need no permission to get it.
        sendBroadcast(intent, null);
    }

    /** 选择框: 开着就关上，否则在底部打开 (dismissable 为 false 时刚点过不打开) */
    private void togglePopup(PopupWindow window, View view, boolean dismissable) {
        if (window.isShowing()) {
            window.dismiss();
        } else {
            showPopup(window, view, dismissable);
        }
    }

    /** 标题栏: 左键带着闹钟返回，右边保存 */
    private static class AlarmSettingActionBarListener extends EmptyActionBarListener {
        private final AlarmSettingActivity activity;

        AlarmSettingActionBarListener(AlarmSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            // The result is set before finish so the caller receives the alarm.
            activity.returnAlarmResult();
            activity.finish();
        }

        @Override
        public void onRightTextClick() {
            activity.saveAlarm();
        }
    }
}
