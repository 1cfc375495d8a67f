/*
 * Shows the signed-in user's alarms from AlarmDatabase and lets the user switch, edit, add and
 * delete them, with a "close all" flag kept in AppPrefs. On every resume the list is reloaded from
 * the database into one list instance shared with the adapter and the listeners. Deleting goes
 * through AlarmService2, whose result comes back as a DeleteAlarmEvent on the main thread, where
 * the local row is removed. Database work is wrapped in AlarmDatabase.init and close, and changes
 * are followed by a broadcast to AlarmServiceBroadcastReceiver. Leaving the screen sets each
 * non-system alarm again through AlarmService2 before finishing.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import api.AlarmService2;
import com.cyvofen.android.slimcoach.event.DeleteAlarmEvent;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import app.prefs.AppPrefs;
import com.cyvofen.android.slimcoach.receiver.AlarmServiceBroadcastReceiver;
import com.cyvofen.android.slimcoach.ui.adapter.AlarmAdapter;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ConfirmDialog;
import com.cyvofen.android.slimcoach.ui.widget.ListViewForScrollView;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import adapter.AlarmListAdapter;
import listener.EmptyActionBarListener;

import de.greenrobot.event.EventBus;

import app.db.AlarmDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹铃界面
 */
public class AlarmActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ActionBar actionBar;

    private ScrollView scrollView;

    private ListViewForScrollView alarmList;

    private Button addButton;

    private TextView periodText;

    CheckBox periodCheckBox;
    CheckBox mutedCheckBox;

    private AlarmAdapter adapter;

    ConfirmDialog deleteDialog;
    /**
     * Index of the alarm picked by a long press. The delete result handler reads it again when the
     * event arrives, so it must still point at the same alarm then.
     */
    private int selectedPosition;

    /**
     * The same instance for the whole life of the screen: onResume refills it instead of replacing
     * it, so the adapter and the listeners keep seeing current data.
     */
    List<UserAlarm> alarms;

    /**
     * With true, every loaded alarm is set to enabled 0 and written back one at a time, opening
     * and closing the database for each; then the receiver is told and the list is redrawn. With
     * false, no alarm is touched and only the AppPrefs flag changes, so alarms closed earlier stay
     * as stored.
     */
    private void setAllAlarmsEnabled(boolean enabled) {
        if (enabled) {
            for (UserAlarm alarm : alarms) {
                alarm.setEnabled(0);
                AlarmDatabase.init(this);
                AlarmDatabase.update2(alarm);
                AlarmDatabase.close();
            }
            sendAlarmBroadcast();
            adapter.notifyDataSetChanged();
        }
        AppPrefs.setAlarmsClose(enabled);
    }

    /**
     * The settings screen gets "update" true plus the alarm to edit, or false for a new alarm,
     * which is also counted as an analytics event.
     */
    private void openAlarmSettings(boolean update, UserAlarm alarm) {
        Intent intent = new Intent();
        intent.setClass(this, AlarmSettingActivity.class);
        intent.putExtra("fromview", "AlarmActivity");
        if (update) {
            intent.putExtra("update", true);
            intent.putExtra("alarm", alarm);
        } else {
            MobclickAgent.onEvent(appContext, "clk_AddAlarm");
            intent.putExtra("update", false);
        }

        startActivity(intent);
    }

    /**
     * Reads the user's alarms fresh from the database and passes each one whose getSystem() is 0
     * to AlarmService2.setAlarm, then closes the screen. Both back and the left action bar button
     * go through here.
     */
    final void removeUserAlarms() {
        AlarmDatabase.init(this);
        List<UserAlarm> newAlarms = AlarmDatabase.getAlarmsByAccount(AppRoot.getUser().getAccount());
        for (int i = 0; i < newAlarms.size(); i++) {
            if (newAlarms.get(i).getSystem() == 0) {
                AlarmService2.getInstance(this).setAlarm(newAlarms.get(i));
            }
        }
        AlarmDatabase.close();
        finish();
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new AlarmActionBarListener(this));
    }

    private void initPeriodViews() {
        scrollView = (ScrollView) findViewById(R.id.sv_content);
        scrollView.smoothScrollTo(0, 0);
        periodText = (TextView) findViewById(R.id.tv_period);
        periodCheckBox = (CheckBox) findViewById(R.id.cb_period);
        periodText.setText(resources.getString(R.string.setting_alarm_close_all));
        periodCheckBox.setOnClickListener(this);
    }

    private void initAlarmList() {
        alarmList = (ListViewForScrollView) findViewById(R.id.lv_alarms);
        alarmList.setOnItemClickListener(this);
        alarmList.setOnItemLongClickListener(this);
        alarmList.setItemsCanFocus(true);
    }

    private void initAddButton() {
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
    }

    /**
     * Must run after initAlarmList, because it sets the adapter on alarmList.
     */
    private void initAdapter() {
        alarms = new ArrayList<>();
        adapter = new AlarmAdapter(this, alarms, new AlarmAdapterListener(this));
        alarmList.setAdapter(adapter);
    }

    private void initDeleteDialog() {
        deleteDialog = new ConfirmDialog(this);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setMessage(R.string.setting_alarm_whether_delete);
        deleteDialog.setConfirmText(R.string.btn_delete);
        deleteDialog.setOnConfirmListener(new DeleteConfirmListener(this));
    }

    private void showDeleteDialog() {
        deleteDialog.show();
    }

    /**
     * Only sends the delete request; the row is removed in onEventMainThread once the service
     * reports success.
     */
    final void deleteSelectedAlarm() {
        AlarmService2.getInstance(this).deleteAlarm(alarms.get(selectedPosition).getCreateTime());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_alarm);
        initActionBar();
        initPeriodViews();
        initAlarmList();
        initAddButton();
        initDeleteDialog();
        initAdapter();
    }

    @Override
    protected void initData() {
        // BaseFragmentActivity registers the screen on the event bus (DeleteAlarmEvent results reach
        // onEventMainThread); a second register would throw.
    }

    /**
     * Explicit broadcast to the receiver with no required permission, sent after each change to
     * the stored alarms.
     */
    protected void sendAlarmBroadcast() {
        sendBroadcast(new Intent(this, AlarmServiceBroadcastReceiver.class), null);
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first; then the non-system alarms are set again and finish
        // is called.
        super.onBackPressed();
        removeUserAlarms();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cb_period:
                // The box is read after the click has already toggled it, so checked means "close
                // all" has just been turned on.
                if (((CheckBox) v).isChecked()) {
                    setAllAlarmsEnabled(true);
                } else {
                    MobclickAgent.onEvent(appContext, "clk_AllAlarmOff");
                    setAllAlarmsEnabled(false);
                }
                break;
            case R.id.btn_add:
                openAlarmSettings(false, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done by the base class; the database is closed once more on
        // the way out.
        EventBus.getDefault().unregister(this);
        AlarmDatabase.close();
        super.onDestroy();
    }

    public void onEventMainThread(DeleteAlarmEvent event) {
        // On success the alarm is deleted from the local database by its create time, dropped from
        // the list, and the receiver is told. On failure only a network error toast is shown and
        // the list stays as it is.
        if (event.isSuccess()) {
            AlarmDatabase.init(this);
            AlarmDatabase.deleteByCreateTime(alarms.get(selectedPosition).getCreateTime());
            AlarmDatabase.close();
            alarms.remove(alarms.get(selectedPosition));
            adapter.notifyDataSetChanged();
            sendAlarmBroadcast();
        } else if (event.isFailure()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openAlarmSettings(true, alarms.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 and system alarms (getSystem() equal to 1) cannot be deleted. Returning true
        // consumes every long press, so no item click follows it.
        if (position != 0 && adapter.getAlarm(position).getSystem() != 1) {
            selectedPosition = position;
            showDeleteDialog();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlarmDatabase.init(this);
        // Clearing and refilling keeps the list instance that the adapter shares.
        alarms.clear();
        alarms.addAll(AlarmDatabase.getAlarmsByAccount(AppRoot.getUser().getAccount()));
        adapter.setAlarms(alarms);
        // With the close-all flag on, the loaded alarms are set to enabled 0 only in memory here;
        // nothing is written back.
        if (AppPrefs.isAlarmsClose()) {
            periodCheckBox.setChecked(true);
            for (UserAlarm alarm : alarms) {
                alarm.setEnabled(0);
            }
        } else {
            periodCheckBox.setChecked(false);
        }
        AlarmDatabase.close();
        adapter.notifyDataSetChanged();
    }

    /** 标题栏左键: 同步用户的闹钟后关闭 */
    private static class AlarmActionBarListener extends EmptyActionBarListener {
        private final AlarmActivity activity;

        AlarmActionBarListener(AlarmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftBtnClick() {
            activity.removeUserAlarms();
        }
    }

    /** 开关一个闹钟时保存并刷新闹钟服务；编辑时打开设置界面 */
    private static class AlarmAdapterListener implements AlarmListAdapter.AlarmActionListener {
        private final AlarmActivity activity;

        AlarmAdapterListener(AlarmActivity activity) {
            this.activity = activity;
        }

        /**
         * Writes the alarm object at that position as it stands now, then tells the receiver.
         */
        @Override
        public void onAlarmSwitched(int position) {
            AlarmDatabase.init(activity);
            AlarmDatabase.update2(activity.alarms.get(position));
            AlarmDatabase.close();
            activity.sendAlarmBroadcast();
        }

        @Override
        public void onAlarmEdit(int position) {
            activity.openAlarmSettings(true, activity.alarms.get(position));
        }
    }

    /** 确认删除长按选中的闹钟 */
    private static class DeleteConfirmListener implements ConfirmDialog.ConfirmClickListener {
        private final AlarmActivity activity;

        DeleteConfirmListener(AlarmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(boolean isConfirm) {
            // Cancelling does nothing, and selectedPosition keeps its last value.
            if (isConfirm) {
                activity.deleteSelectedAlarm();
            }
        }
    }
}
