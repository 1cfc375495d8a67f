/*
 * Lets the user edit one alarm's time, repeat days, vibrate flag and ring, then writes the alarm
 * back. initData loads the alarm by id, or by user id and type, or starts a blank one. updateView
 * then copies its fields into mId, mHour, mMinutes, mDaysOfWeek and mAlert and shows them. The
 * time and repeat pickers and the vibrate box change mNewAlarm and those fields and set updated. A
 * ring choice comes back through onActivityResult and is written to storage at once. Saving, from
 * the save button or from a back key press after a change, builds a new alarm with
 * getUpdatetedAlarm, may upload it, sets status to -2 and then adds it or sets it through
 * SlimAlarms.
 */
package com.cyvofen.android.slimcoach.alarm.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.cyvofen.android.slimcoach.listener.OnSelectListener;
import com.cyvofen.android.slimcoach.listener.OnTimePickListener;
import com.syviza.log.SlimLog;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.CheckTextAdapter;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarmManager;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.MediaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmSetActivity extends ActivityBase implements CompoundButton.OnCheckedChangeListener{
    private static final String TAG = "AlarmSetActivity";

    private CheckBox mVibrateEnabled = null;
    private RelativeLayout mTimeLayout = null;
    private RelativeLayout mRepeatLayout = null;
    private RelativeLayout mRingLayout = null;
    private Button mDone = null;
    private TextView mRepeat = null;
    private TextView mTime = null;
    private TextView mAlarmRing = null;
    private Button mSave;
    /**
     * Starts at -1 and is overwritten by updateView with the loaded alarm's id.
     * saveAlarm(SlimAlarm) takes the add path only while the id is -1.
     */
    private int mId = -1;
    private int mHour = 0;
    private int mMinutes = 0;
    /**
     * Holds -1 when the intent has no alarm_type extra; getUpdatetedAlarm then falls back to the
     * loaded alarm's type.
     */
    private int alarmType;//闹钟类型
    private String mAlert = null;
    private SlimAlarm.DaysOfWeek mDaysOfWeek = null;
    private SlimAlarm mOriginalAlarm = null;
    public static final int REQUEST_RING_CODE = 33;
    private SlimAlarm mNewAlarm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alarm_set_activity);
        initRes();
        initData();
    }


    void initRes() {
        this.initBase();

        mSave = (Button) findViewById(R.id.action_btn_3);
        mVibrateEnabled = (CheckBox) findViewById(R.id.vibrate_enabled);
        mVibrateEnabled.setOnCheckedChangeListener(this);

        mSave.setOnClickListener(this);

        mSave.setText(getString(R.string.save));
        mSave.setVisibility(View.VISIBLE);
        mHeadTv.setText(getIntent().getStringExtra("alarm_name"));
        mTime = (TextView)findViewById(R.id.set_alarm_time);
        mRepeat = (TextView)findViewById(R.id.set_alarm_repeat);
        mTimeLayout = (RelativeLayout)findViewById(R.id.time_layout);
        mRepeatLayout = (RelativeLayout)findViewById(R.id.repeat_layout);
        mRingLayout = (RelativeLayout)findViewById(R.id.ring_layout);
        mAlarmRing = (TextView)findViewById(R.id.alarm_ring);
        mDone = (Button) findViewById(R.id.alarm_done);
        mTimeLayout.setOnClickListener(this);
        mRepeatLayout.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mRingLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mSave.setVisibility(View.VISIBLE);
    }

    void initData() {
        alarmType = getIntent().getIntExtra("alarm_type",-1);
        mId = getIntent().getIntExtra("alarm_id", -1);
        SlimLog.i(TAG, "alarmType = " + alarmType + ", mId = " + mId);
        // A positive id wins over the type. For example, alarm_id 0 with alarm_type 3 loads the
        // current user's alarm of type 3, and with neither extra positive a blank alarm is used.
        if (mId > 0) {
            mNewAlarm = SlimAlarms.getAlarm(getContentResolver(), mId);
        } else if (alarmType > 0) {
            mNewAlarm = SlimAlarms.getAlarm(this,PrefConf.getUid(), alarmType);
        } else {
            mNewAlarm = new SlimAlarm();
        }
        // A lookup can yield null; this replaces it with a blank alarm that keeps the requested id
        // and type.
        initNewAlarmIfNull();
        // Both fields now refer to the same object, so later edits to mNewAlarm, such as a new
        // alert, are also seen through mOriginalAlarm.
        mOriginalAlarm = mNewAlarm;
        updateView(mOriginalAlarm);//更新界面
    }

    /**
     * With a positive mId carried over, a later saveAlarm takes the setAlarm path instead of
     * addAlarm.
     */
    private void initNewAlarmIfNull() {
        if(mNewAlarm==null) {
            mNewAlarm = new SlimAlarm();
            if (mId > 0) {
                mNewAlarm.id = mId;
            }
            if (alarmType > 0) {
                mNewAlarm.type=alarmType;
            }
        }
    }

    /**
     * A null alarm is only logged, which leaves the fields and views as they were.
     */
    private void updateView(SlimAlarm slimAlarm) {
        if (slimAlarm == null) {
            Log.e(TAG, "updateTime slimAlarm null !!");
        } else {
            mId = slimAlarm.id;
            mHour = slimAlarm.hour;
            mMinutes = slimAlarm.minutes;
            mDaysOfWeek = slimAlarm.daysOfWeek;
            // Setting the checkbox fires onCheckedChanged. mNewAlarm already holds this same
            // vibrate value, so updated stays false.
            mVibrateEnabled.setChecked(slimAlarm.vibrate);
            getString(R.string.open_alarm);
            mAlert = slimAlarm.alert;
            updateRingView(mAlert);
            updateTimeView();
            updateRepeat(mDaysOfWeek);
        }
    }

    void updateRepeat(SlimAlarm.DaysOfWeek daysOfWeek){
        mRepeat.setText(daysOfWeek.toString(this, false));
    }

    private void updateTimeView() {
        // The repeat days are passed along with the hour and minutes, so the time text can take
        // them into account.
        String time = SlimAlarms.formatTime(this, mHour, mMinutes, mDaysOfWeek);
        mTime.setText(time);
    }

    /**
     * @param alert mute 为静音
     */
    private void updateRingView(String alert){
        boolean isNull= TextUtils.isEmpty(alert);
        String name ;
        if (!isNull&&"default".equals(alert)){
            name = getString(R.string.default_ring);
        } else if (!isNull&&alert.startsWith("content://")) {
            Uri uri=Uri.parse(alert);
            name = MediaUtils.getMediaFileTitle(this, uri);
        }else if (!isNull&&alert.startsWith("file://")){
            name= FileUtils.getFileNameNoExtension(alert);
        }else {
            name = getString(R.string.nothing);
        }
        Log.i(TAG, "Ring name: " + name + ", alert: " + alert);
        mAlarmRing.setText(name);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initRes.
        if (v == mTimeLayout) {
            pickTime();
        } else if (v == mRepeatLayout) {
            pickRepeat();
        } else if (v == mRingLayout) {
            // The current alert is passed as the intent data. Because mOriginalAlarm is the same
            // object as mNewAlarm, this includes a ring already picked on this screen.
            Intent intent = new Intent(AlarmSetActivity.this,RingPickerActivity.class);
            if(mOriginalAlarm!=null) {
                String uri = mOriginalAlarm.alert;
                if (!TextUtils.isEmpty(uri)) {
                    Log.i(TAG, "alert uri:  " + uri);
                    intent.setData(Uri.parse(uri));
                }else {
                    Log.i(TAG, "current alert uri is null  ");
                }
            }

            startActivityForResult(intent, REQUEST_RING_CODE);
        }else if (v == mBack
                  || v == mDone) {
            // Leaves without saving, so time, repeat and vibrate edits are dropped. A ring change
            // stays, because updateAlarmAlert has already stored it.
            finish();
        }else if (v == mSave) {
            // Saves whether or not anything changed, unlike the back key path.
            saveAlarm();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves only after a tracked change; the call still falls through to super
        // afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (updated) {
                    saveAlarm();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by the vibrate box, the time picker and the repeat toggles, and read only by onKeyDown.
     * Ring changes do not set it.
     */
    boolean updated = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        if (mVibrateEnabled == buttonView) {
            if(mNewAlarm!=null) {
                // The OR makes the flag sticky, so once any change has been seen it stays true for
                // the rest of the screen.
                updated = updated | (mNewAlarm.vibrate != isChecked);
                mNewAlarm.vibrate= isChecked;
            }
            // Checking also turns the global vibrate setting on, including when updateView checks
            // the box for a loaded alarm. Unchecking leaves the global setting as it is.
            if(isChecked) {
                AlarmConf.setGlobalVibrate(true);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        // A non-OK result is only logged; the ring branch below still runs whenever data is
        // present.
        if (resultCode != RESULT_OK) {
            Log.i(TAG, "NOT RESULT_OK bail due to resultCode=" + resultCode);
        }
        if (data == null) {
            Log.e(TAG, "onActivityResult: data is null");
        } else {
            switch (requestCode) {
                case REQUEST_RING_CODE:
                    Uri ringUri ;
                    String uriString;
                    // The mute extra stores the literal "mute". Otherwise the returned URI is
                    // used, or the system default notification URI when the picker returned none.
                    boolean mute = data.getBooleanExtra("mute", false);
                    if (!mute) {
                        ringUri = data.getData();
                        Log.d(TAG, "REQUEST_RING_CODE ringUri: " + ringUri);
                        if (ringUri == null) {
                            ringUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                        }
                        uriString = ringUri.toString();
                    } else {
                        uriString = "mute";
                        Log.i(TAG, "RESULT_MUTE_EXTRA mute mode,uriString: " + uriString);
                    }
                    updateAlarmAlert(uriString);
                    break;
            }
        }
    }

    /**
     * The alert is put into mNewAlarm for the next save and is also written straight to the stored
     * alarm by id.
     */
    void updateAlarmAlert(String uri){
        mNewAlarm.alert=uri;
        int id=mNewAlarm.id;
        int count=SlimAlarms.updateAlarmAlert(this,id,uri);
        // When the returned count is not positive, the label keeps its old text, but
        // mNewAlarm.alert still carries the new value into a later save.
        if(count>0){
            updateRingView(uri);
        }else {
            Log.w(TAG, "update alert failed: " + mNewAlarm);
        }
    }

    /**
     * Returns the time value that SlimAlarms gives back. After an add, mId is refreshed from
     * slimAlarm.id.
     */
    private long saveAlarm(SlimAlarm slimAlarm) {
        long time;
        if (slimAlarm.id == -1) {
            time = SlimAlarms.addAlarm(this, slimAlarm);
            mId = slimAlarm.id;
        } else {
            time = SlimAlarms.setAlarm(this, slimAlarm);
        }
        return time;
    }

    public long saveAlarm() {
        // Builds the alarm, offers it for upload, marks it status -2 and only then stores it
        // locally, so the upload call gets the object before status is set.
        SlimAlarm slimAlarm = getUpdatetedAlarm();
        uploadAlarm(slimAlarm);
        slimAlarm.status=-2;
        return saveAlarm(slimAlarm);
    }

    /**
     * Builds a fresh alarm rather than saving mNewAlarm. enabled comes from the loaded alarm,
     * vibrate from the checkbox, and type from the intent extra, or from the loaded alarm when
     * the extra is absent.
     */
    private SlimAlarm getUpdatetedAlarm() {
        SlimAlarm slimAlarm = new SlimAlarm();
        // Time and days come from the activity fields, which the pickers keep equal to mNewAlarm's
        // values.
        slimAlarm.id = mId;
        slimAlarm.hour = mHour;
        slimAlarm.minutes = mMinutes;
        slimAlarm.enabled = mOriginalAlarm.enabled;
        slimAlarm.daysOfWeek = mDaysOfWeek;
        slimAlarm.vibrate = mVibrateEnabled.isChecked();
        slimAlarm.label=mNewAlarm.label;
        slimAlarm.message=mNewAlarm.message;
        slimAlarm.alert=mNewAlarm.alert;
        slimAlarm.uid=mNewAlarm.uid;
        slimAlarm.type=alarmType == -1 ? mNewAlarm.type : alarmType;
        return slimAlarm;
    }


    private void uploadAlarm(SlimAlarm slimAlarm) {
            // Uploads only with a network connection and a logged-in user; otherwise the alarm is
            // only saved locally.
            if(NetWork.isConnected(this) && PrefConf.getLoginState()) {
                SlimAlarmManager.getInstance().uploadAlarmToNet(this, slimAlarm, null, true);
            }
    }

    void pickTime(){
        // Makes sure mNewAlarm exists, because the dialog starts from its hour and minutes.
        initNewAlarmIfNull();
        OnTimePickListener ITimePick = new OnTimePickListener() {
            @Override
            public void OnTimePick(int hour, int minutes) {
                // Java reads this as (updated | hour differs) || minutes differ, which still ORs
                // all three. For example, picking 7:30 over 7:00 sets updated through the minutes
                // test. The comparison runs before the new values are assigned.
                updated = updated | hour!=mNewAlarm.hour|| mNewAlarm.minutes!= minutes;
                mNewAlarm.hour = hour;
                mNewAlarm.minutes = minutes;
                mHour=hour;
                mMinutes=minutes;
                updateTimeView();
            }
        };
        if(mNewAlarm!=null) {
            DialogManager.showTimePickDlg(AlarmSetActivity.this, mNewAlarm.hour, mNewAlarm.minutes, ITimePick);
        }
    }

    void pickRepeat(){
        final List<Map<String, Object>> data = getDaysData();
        // Toggles change a copy of the selection. Confirm writes it into the alarm's DaysOfWeek
        // and refreshes mDaysOfWeek and the label.
        final SlimAlarm.DaysOfWeek daysOfWeek=mNewAlarm.daysOfWeek;
        // Cancelling the dialog leaves the alarm's days as they were.
        final boolean[] selected=daysOfWeek.getBooleanArray().clone();
        //这个监听是单个选择条目的
        OnSelectListener alertDo = new OnSelectListener() {
            @Override
            public void onSelect(View view, int position, int id, Object objs) {
                CheckTextAdapter.CheckTextHolder vHollder = (CheckTextAdapter.CheckTextHolder) view.getTag();
                vHollder.checked.toggle();
                final boolean isChecked = vHollder.checked.isChecked();
                // position indexes both data and selected, so the days_of_week array must not be
                // longer than getBooleanArray.
                selected[position] = isChecked;
                vHollder.checked.setText(data.get(position).get("text").toString());
                vHollder.checked.setTextColor(getResources().getColor(R.color.text_main_color));
                // Any toggle marks the alarm changed, even one that is toggled back.
                updated|=true;
            }
        };
        OnConfirmListener IConfirm = new OnConfirmListener() {
            @Override
            public void onConfirm(View v, int infoId, Object objects) {
                for (int i = 0; i < data.size(); i++) {
                    // set changes the same DaysOfWeek object that mNewAlarm and mDaysOfWeek
                    // already hold, so the two assignments below point them at that object again.
                    daysOfWeek.set(i, selected[i]);
                }
                mNewAlarm.daysOfWeek = daysOfWeek;
                mDaysOfWeek=daysOfWeek;
                updateRepeat(mDaysOfWeek);
            }
        };
        String title = getString(R.string.repeat_pick);
        DialogManager.showGridCheckDlg(AlarmSetActivity.this, title, data, 4, alertDo, IConfirm, null);
    }

    /**
     * Builds one map per day name, with a "text" key for the label and a "checked" key taken from
     * the alarm's current days at the same index.
     */
    List<Map<String, Object>> getDaysData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] days=getResources().getStringArray(R.array.days_of_week);
        boolean[] mIsSelected=mNewAlarm.daysOfWeek.getBooleanArray();
        for (int i = 0; i < days.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            String day=days[i];
            boolean isCheck=mIsSelected[i];
            map.put("text", day);
            map.put("checked", isCheck);
            list.add(map);
        }
        return list;
    }
}
