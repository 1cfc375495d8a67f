/*
 * Runs one body-composition measurement on a Bluetooth scale through the SDK entry, shows each
 * reading with a rating badge, and saves the result. initView creates the SDK entry and registers
 * the connection and data listeners. It then checks Bluetooth, which either connects at once or
 * asks the system to enable it and connects from onActivityResult. Readings arrive in the data
 * listener, which sets the shared measured flag; that flag gates saving and the exit prompt and
 * stops the measuring animation. Saving runs as a chain through event handlers: a weight record,
 * then a body-fat record, then the full upload, whose result closes the screen. When the user info
 * state is 1, only the upload runs.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.DeviceYolandaAddEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordByYolandaEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.ui.widget.VerticalSelectDialog;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;
import com.yolanda.health.qnblesdk.out.QNBleDevice;
import com.yolanda.health.qnblesdk.out.QNScaleData;
import com.yolanda.health.qnblesdk.out.QNScaleItemData;
import com.yolanda.health.qnblesdk.out.QNUser;
import com.yolanda.health.qnblesdk.out.a_2;
import com.yolanda.health.qnblesdk.out.c_2;

import api.RecordSyncManager;
import api.SlimApi;

import listener.GestureListener;

import app.prefs.AppPref;

import ble.BleEventListener;
import ble.DataListener;
import ble.BleMeasureListener;

import listener.TouchListener;

import api.DeviceApi;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备称重
 */
public class DeviceWeighActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = DeviceWeighActivity.class.getSimpleName();

    /**
     * Request code sent with the enable-Bluetooth intent; onActivityResult matches on it to choose
     * between connecting and finishing the screen.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;

    /* view */
    private TextView hintView;
    /**
     * Action-bar save button. It starts disabled and is enabled by the first complete scale
     * reading. It stays enabled afterwards, even when a later live weight clears measured, so
     * onSaveClicked re-checks the flag itself.
     */
    private TextView rightButton;
    private TextView weightView;
    private TextView bodyFatView;
    private TextView bodyFatStandardView;
    private TextView bmiView;
    private TextView bmiStandardView;
    private TextView muscleView;
    private TextView muscleStandardView;
    private TextView waterView;
    private TextView waterStandardView;
    private TextView visceralFatView;
    private TextView visceralFatStandardView;
    private TextView bmrView;
    private TextView bmrStandardView;
    private TextView boneView;
    private TextView boneStandardView;
    private TextView subcutaneousFatView;
    private TextView subcutaneousFatStandardView;
    private TextView proteinView;
    private TextView proteinStandardView;
    /**
     * Text for the animated dots; shown while live weights stream in and hidden once a full scale
     * reading arrives.
     */
    private TextView measuringView;

    /**
     * These two views sit in a row that showScaleData shows or makes invisible, depending on
     * whether the scale sent a heart-rate item.
     */
    private TextView heartRateView;
    private TextView heartRateStandardView;

    /* SDK实例对象 */
    private a_2 bleSdkEntry;
    /* 蓝牙适配器 */
    private BluetoothAdapter bluetoothAdapter;
    /* 蓝牙设备的mac */
    private String deviceMac;
    /* 本次测量进行标识 */
    private boolean measured = false;

    /**
     * gender, age and height are filled by startConnect from the user profile, then read by the
     * rating thresholds and sent by uploadMeasurement. In user info state 1, startConnect leaves
     * gender 1 and height 100 and never assigns age.
     */
    private int gender;// 性别 0:女 1:男
    private int age;// 年龄
    private int height;// 身高

    /* QNBleDevice 蓝牙设备 */
    private QNBleDevice bleDevice;

    /**
     * Kept as a field so onDestroy can drop the animation runnable still queued on it.
     */
    private Handler measuringHandler;


    /**
     * Launch helper: the scale device travels as a Parcelable extra under "device", and initData
     * reads it back into bleDevice with the same key.
     */
    public static void start(Context context, QNBleDevice qnBleDevice) {
        Intent intent = new Intent(context, DeviceWeighActivity.class);
        intent.putExtra("device", qnBleDevice);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        bleDevice = intent.getParcelableExtra("device");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_device_weigh);

        // The SDK entry must exist before the listener registrations and checkBluetooth below,
        // because every one of them calls into it.
        bleSdkEntry = a_2.a(this);

        // The saved MAC never reaches the SDK here. It only guards startConnect, where an empty
        // value means no connection attempt, and appears in logs. The connection itself uses
        // bleDevice.
        deviceMac = AppPref.getString("device_yolanda_mac");

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        LogUtils.debug(TAG, "mac = " + deviceMac);
        initActionBar();
        bindViews();
        // The animation starts before any connection so the dots run while waiting; it stops
        // rescheduling itself once measured turns true.
        startMeasuringAnimation();
        registerBleListener();
        registerDataListener();
        // Runs last, so the connection and data listeners are already registered when startConnect
        // can begin a connection.
        checkBluetooth();
    }

    private void initActionBar() {
        // The title is today's date, formatted by TimeUtils from the current time.
        String title = TimeUtils.formatDate(System.currentTimeMillis());
        TextView titleView = (TextView) findViewById(R.id.actionbar_tv_title);
        titleView.setText(title);

        rightButton = (TextView) findViewById(R.id.actionbar_btn_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
        // Disabled here and enabled only in onScaleDataReceived, so saving is not offered before a
        // complete reading exists.
        rightButton.setEnabled(false);

        // The back arrow and the system back key both go through confirmExit, so neither can leave
        // a finished reading without the save prompt.
        findViewById(R.id.actionbar_ibtn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish so a completed measurement triggers the save-or-discard
        // dialog instead of closing silently.
        confirmExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) clears every pending post on this handler, so the
        // animation runnable cannot write to views after the activity is gone.
        if (measuringHandler != null) {
            measuringHandler.removeCallbacksAndMessages(null);
        }
        // The entry is used once more for the device call and then nulled, dropping the activity's
        // reference to it.
        if (bleSdkEntry != null) {
            disconnectBleDevice();
            bleSdkEntry = null;
        }
    }

    //断开蓝牙设备
    private void disconnectBleDevice() {
        // Passes bleDevice to the SDK entry's one-device a overload with a listener that only logs
        // the returned code and text.
        bleSdkEntry.a(bleDevice, new BleMeasureListener() {
            @Override
            public void onResult(int code, String result) {
                Log.d("ConnectActivity", "断开连接设备返回:" + result);
            }
        });
    }

    private void onSaveClicked() {
        // Does nothing until a full scale reading has set measured. It also returns without
        // feedback when AppRoot has no user.
        if (measured) {
            User user = AppRoot.getUser();
            if (user != null) {
                // State 1 uploads the displayed values directly. Other states first save local
                // records, which chain into the upload through the event handlers below.
                if (AppRoot.getUserInfoState() != 1) {
                    String currentDate = TimeUtils.getTodayDate();
                    String targetDate = TimeUtils.getUserDateShort(AppRoot.getUser());
                    // Target counts as reached when the shown weight is at or below the target
                    // weight and today's date string sorts at or after the target date string.
                    // compareTo compares the strings lexically, so this follows date order only if
                    // both strings share one zero-padded format. In this branch the dialog's "No"
                    // saves the weight.
                    if (Float.compare(Float.parseFloat(weightView.getText().toString()), AppRoot.getUser().getTargetWeight()) <= 0 && currentDate.compareTo(targetDate) >= 0) {
                        showReachTargetDialog();
                    } else {
                        // Starts the record chain. The result event for this weight record
                        // triggers the body-fat record, and that record's result event triggers
                        // the upload.
                        showLoading(R.string.loading_save_data);
                        // 5: 体重记录
                        saveRecordByDate(5, currentDate, weightView.getText().toString());
                    }
                } else {
                    showLoading(R.string.loading_save_data);
                    // Skips the local records entirely; the DeviceYolandaAddEvent handler then
                    // dismisses this loading indicator.
                    uploadMeasurement(user);
                }
            }
        }
    }


    /**
     * "Yes" resets the account through UserManager and shows loading. "No" closes the dialog and
     * saves the measurement.
     */
    private void showReachTargetDialog() {
        final VerticalSelectDialog dialog = new VerticalSelectDialog(DeviceWeighActivity.this);
        // Tapping outside only closes the dialog, so neither branch runs: nothing is saved and no
        // loading is shown.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.str_dialog_reach_target_weight_title));
        dialog.setContent(getResources().getString(R.string.str_dialog_reach_target_weight_content));
        dialog.setTopText(getResources().getString(R.string.str_dialog_reach_target_weight_top));
        dialog.setBottomText(getResources().getString(R.string.str_dialog_reach_target_weight_bottom));
        dialog.setListener(new GestureListener() {
            @Override
            public void onStart(View v, int eventType, int metaState, Object other) {
                // The "Yes" path logs an analytics event, calls resetAccount and shows loading,
                // but does not save this measurement.
                MobclickAgent.onEvent(DeviceWeighActivity.this, "clk_YesRest");
                dialog.dismiss();
                SlimApi.getInstance(DeviceWeighActivity.this.appContext).resetAccount();
                showLoading(R.string.loading_save_data);
            }

            @Override
            public void onMove(View v, int eventType, int metaState, Object other) {
            }

            @Override
            public void onEnd(View v, int eventType, int metaState, Object other) {
                MobclickAgent.onEvent(DeviceWeighActivity.this, "clk_NoRest");
                dialog.dismiss();
                showLoading(R.string.loading_save_data);
                // "No" saves today's weight exactly like the non-target branch in onSaveClicked,
                // so the same weight → body-fat → upload chain follows.
                saveRecordByDate(5, TimeUtils.getTodayDate(), weightView.getText().toString());
            }
        });
        dialog.show();
    }

    private void uploadMeasurement(User user) {
        // Each metric is sent as the text currently on screen, not as the raw scale value. In user
        // info state 1 the metric fields all read "0" and only weight carries a reading.
        Map<String, String> map = new HashMap<String, String>();
        map.put("bmi", bmiView.getText().toString());
        map.put("bmr", bmrView.getText().toString());
        map.put("bodyfat", bodyFatView.getText().toString());
        map.put("bone", boneView.getText().toString());
        // measure_time is taken when the user saves, not when the scale reported, so a late save
        // records a later time.
        map.put("measure_time", TimeUtils.formatDateTimeNormalized(System.currentTimeMillis()));
        map.put("muscle", muscleView.getText().toString());
        map.put("protein", proteinView.getText().toString());
        map.put("subfat", subcutaneousFatView.getText().toString());
        map.put("user_id", user.getUserId());
        map.put("visfat", visceralFatView.getText().toString());
        map.put("water", waterView.getText().toString());
        map.put("weight", weightView.getText().toString());
        // The unit is a fixed "kg" label; the weight text is sent as shown, with no conversion in
        // this method.
        map.put("weight_unit", "kg");
        // sex uses the local 0/1 code set in startConnect, not the profile's field. For example,
        // profile gender 1 becomes gender 0, which is sent as "0".
        map.put("sex", String.valueOf(gender));
        map.put("age", String.valueOf(age));
        map.put("height", String.valueOf(height));
        DeviceApi.getInstance().addDeviceYolanda(map);
    }

    /**
     * End of the save chain. It hides the loading shown by the save. On success it toasts and
     * closes the screen; on failure it stays open, so the user can tap save again.
     */
    public void onEventMainThread(DeviceYolandaAddEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            ToastUtil.showToast("保存成功");
            finish();
        } else {
            ToastUtil.showToast("保存失败");
        }
    }

    /**
     * Builds an unsynced record (sync state 0) whose time is the seconds value
     * TimeUtils.getDateTimeSeconds returns for the date string. Its offset time comes from
     * DataUtils.addTimeOffset for this record type. The record goes to RecordSyncManager; the
     * three log lines only trace the inputs.
     */
    private void saveRecordByDate(int itemType, String measureDate, String itemValue) {
        LogUtils.debug("yolanda", "recordType:" + itemType);
        LogUtils.debug("yolanda", "dateStr:" + measureDate);
        LogUtils.debug("yolanda", "value:" + itemValue);
        Record record = new Record();
        record.setSyncState(0);
        record.setRecordTime(TimeUtils.getDateTimeSeconds(measureDate));
        record.setUserId(AppRoot.getUser().getUserId());
        record.setOffsetTime(DataUtils.addTimeOffset(record.getRecordTime(), itemType));
        record.setType(itemType);
        record.setValue(itemValue);
        RecordSyncManager.getInstance().updateRecordByYolanda(record);
    }

    public void onEventMainThread(UpdateRecordByYolandaEvent event) {
        // Step two of the chain. A saved weight record triggers a body-fat record at the weight
        // record's time plus one, and a saved body-fat record triggers the upload. Other record
        // types are ignored here.
        if (event.isSuccess()) {
            User user = AppRoot.getUser();
            if (user != null && event.getRecord() != null) {
                // 5: 体重记录, 22: 体脂率记录
                if (5 == event.getRecord().getType()) {
                    saveRecordAtTime(22, event.getRecord().getRecordTime(), bodyFatView.getText().toString());
                } else if (22 == event.getRecord().getType()) {
                    uploadMeasurement(user);
                }
            }
        } else {
            // A failed record save only hides the loading, with no toast; measured stays true, so
            // the user can save again.
            dismissLoading();
        }
    }

    /**
     * Same as saveRecordByDate, but takes a record time directly and adds one. With the weight
     * record at time T, the body-fat record lands at T+1, so the two records never share a time.
     */
    private void saveRecordAtTime(int itemType, long time, String itemValue) {
        Record record = new Record();
        record.setSyncState(0);
        long nextDate = time + 1;
        record.setRecordTime(nextDate);
        record.setUserId(AppRoot.getUser().getUserId());
        record.setOffsetTime(DataUtils.addTimeOffset(record.getRecordTime(), itemType));
        record.setType(itemType);
        record.setValue(itemValue);
        RecordSyncManager.getInstance().updateRecordByYolanda(record);
    }

    /**
     * Like saveRecordAtTime, but first converts a date string with TimeUtils.getDateTimeSeconds
     * and then adds one to that value.
     */
    private void saveRecordNextDay(int itemType, String measureDate, String itemValue) {
        Record record = new Record();
        record.setSyncState(0);
        long nextDate = TimeUtils.getDateTimeSeconds(measureDate) + 1;
        record.setRecordTime(nextDate);
        record.setUserId(AppRoot.getUser().getUserId());
        record.setOffsetTime(DataUtils.addTimeOffset(record.getRecordTime(), itemType));
        record.setType(itemType);
        record.setValue(itemValue);
        RecordSyncManager.getInstance().updateRecordByYolanda(record);
    }

    private void bindViews() {
        hintView = (TextView) findViewById(R.id.tv_hint);
        weightView = (TextView) findViewById(R.id.tv_weight_value);
        bodyFatView = (TextView) findViewById(R.id.tv_tzfl);
        bodyFatStandardView = (TextView) findViewById(R.id.tv_tzfl_standard);
        bmiView = (TextView) findViewById(R.id.tv_bmi);
        bmiStandardView = (TextView) findViewById(R.id.tv_bmi_standard);
        muscleView = (TextView) findViewById(R.id.tv_ggjl);
        muscleStandardView = (TextView) findViewById(R.id.tv_ggjl_standard);
        visceralFatView = (TextView) findViewById(R.id.tv_nzzf);
        visceralFatStandardView = (TextView) findViewById(R.id.tv_nzzf_standard);
        bmrView = (TextView) findViewById(R.id.tv_jcdx);
        bmrStandardView = (TextView) findViewById(R.id.tv_jcdx_standard);
        waterView = (TextView) findViewById(R.id.tv_water);
        waterStandardView = (TextView) findViewById(R.id.tv_water_standard);
        boneView = (TextView) findViewById(R.id.tv_gl);
        boneStandardView = (TextView) findViewById(R.id.tv_gl_standard);
        subcutaneousFatView = (TextView) findViewById(R.id.tv_pxzf);
        subcutaneousFatStandardView = (TextView) findViewById(R.id.tv_pxzf_standard);
        proteinView = (TextView) findViewById(R.id.tv_dbz);
        proteinStandardView = (TextView) findViewById(R.id.tv_dbz_standard);
        measuringView = (TextView) findViewById(R.id.tv_measuring);
        heartRateView = (TextView) findViewById(R.id.tv_heart_rate);
        heartRateStandardView = (TextView) findViewById(R.id.tv_heart_rate_standard);
        // Only the make-plan button routes through this activity's onClick; the save and back
        // buttons have their own anonymous listeners.
        findViewById(R.id.btn_make_plan).setOnClickListener(this);

        hintView.setText(getString(R.string.device_weigh_hint_1));
        // The bottom area is visible only in user info state 1, the same state in which every
        // metric shows 0 with its rating badge hidden.
        if (AppRoot.getUserInfoState() == 1) {
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.view_bottom).setVisibility(View.GONE);
        }
    }

    private void checkBluetooth() {
        // A null adapter means there is no local Bluetooth: only a toast appears and no connection
        // is ever attempted. A disabled adapter triggers the system enable request, which is
        // answered in onActivityResult.
        if (bluetoothAdapter == null) {
            ToastUtil.showToast("本地蓝牙不可用");
        } else if (!bluetoothAdapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
        } else {
            startConnect();
        }
    }

    private void startMeasuringAnimation() {
        // The Handler binds to the looper of the thread that runs initView, and the runnable
        // reposts itself there every 500 ms.
        final Handler handler = new Handler();
        measuringHandler = handler;
        handler.post(new Runnable() {
            // The counter cycles the dots. Counter 0 shows one dot, 1 shows two, 2 shows three,
            // and 3 wraps back to one because 3 % 3 is 0.
            private int counter = 0;

            @Override
            public void run() {
                String hint = "正在测量";
                if (counter % 3 == 0) {
                    hint = "正在测量.";
                } else if (counter % 3 == 1) {
                    hint = "正在测量..";
                } else if (counter % 3 == 2) {
                    hint = "正在测量...";
                }
                measuringView.setText(hint);
                counter++;
                // Rescheduling ends at the first tick after measured becomes true. A later
                // onWeightChanged that sets measured back to false does not restart it, because
                // nothing posts the runnable again.
                if (!measured) {
                    handler.postDelayed(this, 500);
                }
            }
        });
    }

    /**
     * 开始连接身体脂肪秤
     */
    private void startConnect() {
        // Clears measured so a new connection starts with saving and the exit prompt gated again.
        measured = false;
        User user = AppRoot.getUser();
        if (user != null) {
            String userId = user.getUserId();
            // Defaults used in user info state 1: male, height 100, birthday today. Any other
            // state overwrites them from the profile.
            String sex = "male";
            height = 100;
            gender = 1;
            Date birthday = new Date();
            if (AppRoot.getUserInfoState() != 1) {
                height = user.getHeight();
                // Profile gender 1 maps to sex "female" and local gender 0; any other profile
                // value maps to "male" and 1.
                if (1 == user.getGender()) {
                    sex = "female";
                    gender = 0;
                } else {
                    sex = "male";
                    gender = 1;
                }
                age = user.getAge();
                // The birthday handed to the scale is derived from the age alone through
                // TimeUtils, not from a stored birth date.
                birthday = TimeUtils.getFirstDayOfYearsAgo(user.getAge());
            }
            // Connects only when a MAC was saved and a device was passed in. Otherwise the screen
            // keeps animating and no readings arrive.
            if (!TextUtils.isEmpty(deviceMac) && bleDevice != null) {
                LogUtils.debug(TAG, "mac = " + deviceMac);
                // The QNUser returned by this a overload, built from user id, height, sex and
                // birthday, is passed together with bleDevice to the next a overload. Both
                // listeners only log the result.
                QNUser qnUser = bleSdkEntry.a(userId, height, sex, birthday, 0, UserShape.SHAPE_NONE,
                        UserGoal.GOAL_NONE, new BleMeasureListener() {
                            @Override
                            public void onResult(int code, String result) {
                                Log.d(TAG, "创建用户信息返回:" + result);
                            }
                        });
                bleSdkEntry.a(bleDevice, qnUser, new BleMeasureListener() {
                    @Override
                    public void onResult(int code, String result) {
                        Log.d(TAG, "连接设备返回:" + result);
                    }
                });
            }

        }
    }

    private void showScaleData(QNScaleData data) {
        // Item 1 fills the weight text and also supplies the weight that showBone needs. When it
        // is missing, the weight text keeps its previous value and bone is not rated.
        QNScaleItemData item = data.getItem(1);
        if (item != null) {
            weightView.setText(String.valueOf(item.getValue()));
        }

        // itemValue turns a missing item into 0, which is then shown and rated. For example, a
        // missing item 2 shows BMI 0 with the 过轻 badge, since 0 is below 18.5.
        showBodyFat(itemValue(data, 3));
        showBmi(itemValue(data, 2));
        showMuscle(itemValue(data, 7));
        showVisceralFat(itemValue(data, 5));
        showBmr(itemValue(data, 9));
        showWater(itemValue(data, 6));
        double bone = itemValue(data, 8);
        if (item != null) {
            showBone(bone, item.getValue());
        }

        QNScaleItemData subfat = data.getItem(4);
        // Read directly rather than through itemValue, but with the same rule: a missing item
        // shows as 0.
        if (subfat == null) {
            showSubcutaneousFat(0);
        } else {
            showSubcutaneousFat(subfat.getValue());
        }
        showProtein(itemValue(data, 11));
        // The heart-rate row uses INVISIBLE rather than GONE when the item is absent, so the row
        // still takes up its space.
        QNScaleItemData heartRate = data.getItem(16);
        if (heartRate != null) {
            showHeartRate(heartRate.getValue());
            findViewById(R.id.tv_heart_rate_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_heart_rate_ll).setVisibility(View.INVISIBLE);
        }

    }

    private double itemValue(QNScaleData data, int type) {
        // Null-safe single read shared by most metrics; any absent item yields 0 instead of
        // throwing.
        QNScaleItemData itemData = data.getItem(type);
        return itemData == null ? 0 : itemData.getValue();
    }

    /**
     * Below 60 is slow, above 100 is fast, and 60 to 100 inclusive is normal. For example, 72
     * gives 正常 with style 2. Unlike the other metrics, this one is shown in every user info state.
     */
    private void showHeartRate(double heartRate) {
        heartRateView.setText(String.valueOf(heartRate));
        heartRateStandardView.setVisibility(View.VISIBLE);
        if (heartRate < 60) {
            heartRateStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_1));
            heartRateStandardView.setBackgroundResource(R.drawable.bg_device_measure_1);
            heartRateStandardView.setText("心动过缓");
        } else if (heartRate > 100) {
            heartRateStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_3));
            heartRateStandardView.setBackgroundResource(R.drawable.bg_device_measure_3);
            heartRateStandardView.setText("心动过速");
        } else {
            heartRateStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
            heartRateStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
            heartRateStandardView.setText("正常");
        }
    }

    /**
     * Every show method follows the same rule. In user info state 1 it prints 0 and hides the
     * badge; otherwise it prints the value and picks a level, here by gender. Male bands: under
     * 11, 11–21, over 21 up to 26, and above 26. The female bands sit 10 higher. Example: male
     * 18.5 gives level 2, 标准.
     */
    private void showBodyFat(double bodyFat) {
        if (AppRoot.getUserInfoState() == 1) {
            bodyFatStandardView.setVisibility(View.INVISIBLE);
            bodyFatView.setText(String.valueOf(0));
        } else {
            bodyFatView.setText(String.valueOf(bodyFat));
            bodyFatStandardView.setVisibility(View.VISIBLE);
            if (1 == gender) {
                if (bodyFat < 11) {
                    setBodyFatLevel(1);
                } else if (bodyFat >= 11 && bodyFat <= 21) {
                    setBodyFatLevel(2);
                } else if (bodyFat > 21 && bodyFat <= 26) {
                    setBodyFatLevel(3);
                } else {
                    setBodyFatLevel(4);
                }
            } else {
                if (bodyFat < 21) {
                    setBodyFatLevel(1);
                } else if (bodyFat >= 21 && bodyFat <= 31) {
                    setBodyFatLevel(2);
                } else if (bodyFat > 31 && bodyFat <= 36) {
                    setBodyFatLevel(3);
                } else {
                    setBodyFatLevel(4);
                }
            }
        }
    }

    /**
     * Maps levels 1 to 4 to a matching colour, background and label; any other level leaves the
     * badge as it was.
     */
    private void setBodyFatLevel(int level) {
        if (1 == level) {
            bodyFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_1));
            bodyFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_1);
            bodyFatStandardView.setText("偏瘦");
        } else if (2 == level) {
            bodyFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
            bodyFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
            bodyFatStandardView.setText("标准");
        } else if (3 == level) {
            bodyFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_3));
            bodyFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_3);
            bodyFatStandardView.setText("微胖");
        } else if (4 == level) {
            bodyFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_4));
            bodyFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_4);
            bodyFatStandardView.setText("肥胖");
        }
    }

    /**
     * Below 18.5 is level 1; 18.5 to 25 inclusive is standard; above 25 gets style 3. Example:
     * 25.3 gives 肥胖.
     */
    private void showBmi(double bmi) {
        if (AppRoot.getUserInfoState() == 1) {
            bmiStandardView.setVisibility(View.INVISIBLE);
            bmiView.setText(String.valueOf(0));
        } else {
            bmiView.setText(String.valueOf(bmi));
            bmiStandardView.setVisibility(View.VISIBLE);
            if (bmi < 18.5) {
                bmiStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_1));
                bmiStandardView.setBackgroundResource(R.drawable.bg_device_measure_1);
                bmiStandardView.setText("过轻");
            } else if (bmi >= 18.5 && bmi <= 25) {
                bmiStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
                bmiStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
                bmiStandardView.setText("标准");
            } else {
                bmiStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_3));
                bmiStandardView.setBackgroundResource(R.drawable.bg_device_measure_3);
                bmiStandardView.setText("肥胖");
            }
        }
    }

    /**
     * Standard band is 49–59 for gender 1 and 40–50 otherwise, with lower and higher values
     * getting levels 1 and 3. Example: gender 0 with 45 gives 标准.
     */
    private void showMuscle(double muscle) {
        if (AppRoot.getUserInfoState() == 1) {
            muscleStandardView.setVisibility(View.INVISIBLE);
            muscleView.setText(String.valueOf(0));
        } else {
            muscleView.setText(String.valueOf(muscle));
            muscleStandardView.setVisibility(View.VISIBLE);
            if (1 == gender) {
                if (muscle < 49) {
                    setMuscleLevel(1);
                } else if (muscle >= 49 && muscle <= 59) {
                    setMuscleLevel(2);
                } else {
                    setMuscleLevel(3);
                }
            } else {
                if (muscle < 40) {
                    setMuscleLevel(1);
                } else if (muscle >= 40 && muscle <= 50) {
                    setMuscleLevel(2);
                } else {
                    setMuscleLevel(3);
                }
            }

        }
    }

    private void setMuscleLevel(int level) {
        // Levels outside 1 to 3 match no case and leave the badge unchanged.
        switch (level) {
            case 1:
                muscleStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_1));
                muscleStandardView.setBackgroundResource(R.drawable.bg_device_measure_1);
                muscleStandardView.setText("偏低");
                break;
            case 2:
                muscleStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
                muscleStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
                muscleStandardView.setText("标准");
                break;
            case 3:
                muscleStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_3));
                muscleStandardView.setBackgroundResource(R.drawable.bg_device_measure_3);
                muscleStandardView.setText("偏高");
                break;
        }
    }

    /**
     * Standard band is 55–65 for gender 1 and 45–60 otherwise. Example: gender 1 with 52 is below
     * 55, giving level 1, 偏低.
     */
    private void showWater(double water) {
        if (AppRoot.getUserInfoState() == 1) {
            waterStandardView.setVisibility(View.INVISIBLE);
            waterView.setText(String.valueOf(0));
        } else {
            waterView.setText(String.valueOf(water));
            waterStandardView.setVisibility(View.VISIBLE);
            if (1 == gender) {
                if (water < 55) {
                    setWaterLevel(1);
                } else if (water >= 55 && water <= 65) {
                    setWaterLevel(2);
                } else {
                    setWaterLevel(3);
                }
            } else {
                if (water < 45) {
                    setWaterLevel(1);
                } else if (water >= 45 && water <= 60) {
                    setWaterLevel(2);
                } else {
                    setWaterLevel(3);
                }
            }
        }
    }

    private void setWaterLevel(int level) {
        if (1 == level) {
            waterStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_1));
            waterStandardView.setBackgroundResource(R.drawable.bg_device_measure_1);
            waterStandardView.setText("偏低");
        } else if (2 == level) {
            waterStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
            waterStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
            waterStandardView.setText("标准");
        } else if (3 == level) {
            waterStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_3));
            waterStandardView.setBackgroundResource(R.drawable.bg_device_measure_3);
            waterStandardView.setText("偏高");
        }
    }

    /**
     * Below 8 and 8 to 9 both read 标准, but in styles 1 and 2. 10 to 14 reads 偏高. Every remaining
     * value, including anything above 14, reads 严重超标. Example: 12 gives 偏高.
     */
    private void showVisceralFat(double visceralFat) {
        if (AppRoot.getUserInfoState() == 1) {
            visceralFatStandardView.setVisibility(View.INVISIBLE);
            visceralFatView.setText(String.valueOf(0));
        } else {
            visceralFatView.setText(String.valueOf(visceralFat));
            visceralFatStandardView.setVisibility(View.VISIBLE);
            if (visceralFat < 8) {
                visceralFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_1));
                visceralFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_1);
                visceralFatStandardView.setText("标准");
            } else if (visceralFat >= 8 && visceralFat <= 9) {
                visceralFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
                visceralFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
                visceralFatStandardView.setText("标准");
            } else if (visceralFat >= 10 && visceralFat <= 14) {
                visceralFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_3));
                visceralFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_3);
                visceralFatStandardView.setText("偏高");
            } else {
                visceralFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_4));
                visceralFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_4);
                visceralFatStandardView.setText("严重超标");
            }
        }
    }

    /**
     * Pass mark depends on gender and the age bands 18–29, 30–49 and 50–69; every other age uses
     * the last threshold. Example: gender 1, age 35, value 1480 is below 1500, so it gets 不达标.
     * Gender 0 at age 70 with 1050 meets 1010 and gets 达标.
     */
    private void showBmr(double bmr) {// 判断基础代谢
        if (AppRoot.getUserInfoState() == 1) {
            bmrStandardView.setVisibility(View.INVISIBLE);
            bmrView.setText(String.valueOf(0));
        } else {
            bmrView.setText(String.valueOf(bmr));
            bmrStandardView.setVisibility(View.VISIBLE);

            if (1 == gender) {
                if (age >= 18 && age <= 29) {
                    if (bmr >= 1550) {
                        setBmrLevel(1);
                    } else {
                        setBmrLevel(0);
                    }
                } else {
                    if (age >= 30 && age <= 49) {
                        if (bmr >= 1500) {
                            setBmrLevel(1);
                        } else {
                            setBmrLevel(0);
                        }
                    } else {
                        if (age >= 50 && age <= 69) {
                            if (bmr >= 1350) {
                                setBmrLevel(1);
                            } else {
                                setBmrLevel(0);
                            }
                        } else {
                            if (bmr >= 1220) {
                                setBmrLevel(1);
                            } else {
                                setBmrLevel(0);
                            }
                        }
                    }
                }
            } else {
                if (age >= 18 && age <= 29) {
                    if (bmr >= 1210) {
                        setBmrLevel(1);
                    } else {
                        setBmrLevel(0);
                    }
                } else {
                    if (age >= 30 && age <= 49) {
                        if (bmr >= 1170) {
                            setBmrLevel(1);
                        } else {
                            setBmrLevel(0);
                        }
                    } else {
                        if (age >= 50 && age <= 69) {
                            if (bmr >= 1110) {
                                setBmrLevel(1);
                            } else {
                                setBmrLevel(0);
                            }
                        } else {
                            if (bmr >= 1010) {
                                setBmrLevel(1);
                            } else {
                                setBmrLevel(0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only two outcomes: level 1 gets 达标 in style 2, and any other value gets 不达标 in style 4.
     */
    private void setBmrLevel(int level) {
        if (1 == level) {
            bmrStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
            bmrStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
            bmrStandardView.setText("达标");
        } else {
            bmrStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_4));
            bmrStandardView.setBackgroundResource(R.drawable.bg_device_measure_4);
            bmrStandardView.setText("不达标");
        }
    }

    /**
     * The reference value depends on gender and weight. Gender 1: 2.5 up to 60, 2.9 up to 75, 3.2
     * above. Otherwise: 1.8 up to 45, 2.2 up to 60, 2.5 above. Within ±10% of the reference is
     * standard. Example: gender 1 at weight 70 gives 2.9, a band of about 2.61–3.19, so bone 2.5
     * gets 偏低.
     */
    private void showBone(double bone, double weight) {
        if (AppRoot.getUserInfoState() == 1) {
            boneStandardView.setVisibility(View.INVISIBLE);
            boneView.setText(String.valueOf(0));
        } else {
            boneView.setText(String.valueOf(bone));
            boneStandardView.setVisibility(View.VISIBLE);
            if (1 == gender) {
                float level;
                if (weight <= 60) {
                    level = 2.5f;
                } else {
                    if (weight > 60 && weight <= 75) {
                        level = 2.9f;
                    } else {
                        level = 3.2f;
                    }
                }
                if (bone < level - level * 0.1) {
                    setBoneLevel(1);
                } else if (bone >= level - level * 0.1 && bone <= level + level * 0.1) {
                    setBoneLevel(2);
                } else {
                    setBoneLevel(3);
                }


            } else {
                float level;
                if (weight <= 45) {
                    level = 1.8f;
                } else {
                    if (weight > 45 && weight <= 60) {
                        level = 2.2f;
                    } else {
                        level = 2.5f;
                    }
                }
                if (bone < level - level * 0.1) {
                    setBoneLevel(1);
                } else if (bone >= level - level * 0.1 && bone <= level + level * 0.1) {
                    setBoneLevel(2);
                } else {
                    setBoneLevel(3);
                }
            }
        }
    }

    private void setBoneLevel(int level) {
        if (1 == level) {
            boneStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_1));
            boneStandardView.setBackgroundResource(R.drawable.bg_device_measure_1);
            boneStandardView.setText("偏低");
        } else if (2 == level) {
            boneStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
            boneStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
            boneStandardView.setText("标准");
        } else if (3 == level) {
            boneStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_3));
            boneStandardView.setBackgroundResource(R.drawable.bg_device_measure_3);
            boneStandardView.setText("偏高");
        }
    }

    /**
     * Gender 1 bands: under 8.6, 8.6–16.7, over 16.7 up to 20.7, and above that. Otherwise: under
     * 18.5, 18.5–26.7, over 26.7 up to 30.8, and above. Example: gender 0 with 28 gives level 3,
     * 偏高.
     */
    private void showSubcutaneousFat(double subcutaneousFat) {
        if (AppRoot.getUserInfoState() == 1) {
            subcutaneousFatStandardView.setVisibility(View.INVISIBLE);
            subcutaneousFatView.setText(String.valueOf(0));
        } else {
            subcutaneousFatView.setText(String.valueOf(subcutaneousFat));
            subcutaneousFatStandardView.setVisibility(View.VISIBLE);
            if (1 == gender) {
                if (subcutaneousFat < 8.6) {
                    setSubcutaneousFatLevel(1);
                } else if (subcutaneousFat >= 8.6 && subcutaneousFat <= 16.7) {
                    setSubcutaneousFatLevel(2);
                } else if (subcutaneousFat > 16.7 && subcutaneousFat <= 20.7) {
                    setSubcutaneousFatLevel(3);

                } else {
                    setSubcutaneousFatLevel(4);
                }

            } else {
                if (subcutaneousFat < 18.5) {
                    setSubcutaneousFatLevel(1);
                } else if (subcutaneousFat >= 18.5 && subcutaneousFat <= 26.7) {
                    setSubcutaneousFatLevel(2);
                } else if (subcutaneousFat > 26.7 && subcutaneousFat <= 30.8) {
                    setSubcutaneousFatLevel(3);

                } else {
                    setSubcutaneousFatLevel(4);
                }
            }
        }
    }

    private void setSubcutaneousFatLevel(int level) {
        if (1 == level) {
            subcutaneousFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_1));
            subcutaneousFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_1);
            subcutaneousFatStandardView.setText("偏瘦");
        } else if (2 == level) {
            subcutaneousFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
            subcutaneousFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
            subcutaneousFatStandardView.setText("标准");
        } else if (3 == level) {
            subcutaneousFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_3));
            subcutaneousFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_3);
            subcutaneousFatStandardView.setText("偏高");
        } else if (4 == level) {
            subcutaneousFatStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_4));
            subcutaneousFatStandardView.setBackgroundResource(R.drawable.bg_device_measure_4);
            subcutaneousFatStandardView.setText("严重偏高");
        }
    }

    /**
     * Standard band is 16–18 for gender 1 and 14–16 otherwise. Values above the band are labelled
     * 优, not as a warning. Example: gender 0 with 17 gives 优.
     */
    private void showProtein(double protein) {
        if (AppRoot.getUserInfoState() == 1) {
            proteinStandardView.setVisibility(View.INVISIBLE);
            proteinView.setText(String.valueOf(0));
        } else {
            proteinView.setText(String.valueOf(protein));
            proteinStandardView.setVisibility(View.VISIBLE);
            if (1 == gender) {
                if (protein < 16) {
                    setProteinLevel(1);
                } else if (protein >= 16 && protein <= 18) {
                    setProteinLevel(2);
                } else {
                    setProteinLevel(3);
                }
            } else {
                if (protein < 14) {
                    setProteinLevel(1);
                } else if (protein >= 14 && protein <= 16) {
                    setProteinLevel(2);
                } else {
                    setProteinLevel(3);
                }
            }
        }
    }

    private void setProteinLevel(int level) {
        if (1 == level) {
            proteinStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_1));
            proteinStandardView.setBackgroundResource(R.drawable.bg_device_measure_1);
            proteinStandardView.setText("不足");
        } else if (2 == level) {
            proteinStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_2));
            proteinStandardView.setBackgroundResource(R.drawable.bg_device_measure_2);
            proteinStandardView.setText("标准");
        } else if (3 == level) {
            proteinStandardView.setTextColor(getResources().getColor(R.color.device_measure_standard_3));
            proteinStandardView.setBackgroundResource(R.drawable.bg_device_measure_3);
            proteinStandardView.setText("优");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logs an analytics event, opens HabitSurveyActivity and finishes this screen, so the
            // survey does not return here on back.
            case R.id.btn_make_plan: {
                MobclickAgent.onEvent(this, "btn_dbottomplan");
                startActivity(new Intent(DeviceWeighActivity.this, HabitSurveyActivity.class));
                finish();
            }
            break;
        }
    }

    private void confirmExit() {
        // Before a full reading there is nothing to save, so the screen closes at once.
        if (!measured) {
            finish();
        } else {
            final SelectDialog2 dialog = new SelectDialog2(DeviceWeighActivity.this);
            dialog.setContent("是否保存本次测量数据吗？");
            dialog.setLeftText("否");
            dialog.setRightText("是");
            dialog.setListener(new TouchListener() {
                @Override
                public void onDown(View v, int eventType, int metaState, Object obj) {
                    // onDown closes the dialog and leaves without saving.
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onUp(View v, int eventType, int metaState, Object obj) {
                    dialog.dismiss();
                    // onUp runs the normal save path. The screen then stays open until the upload
                    // result event closes it, or stays open after a failure.
                    onSaveClicked();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled. Approval connects; refusal or cancel
        // closes the screen, since no measurement can happen without Bluetooth.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                startConnect();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is paired with onPageEnd in onPause under the same
        // class-name key.
        MobclickAgent.onEvent(this, "pg_dcurce");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    private void registerBleListener() {
        // Only connection errors and state changes are logged. The other connection callbacks are
        // empty, so connection progress never changes the screen.
        bleSdkEntry.a(new BleEventListener() {
            @Override
            public void onConnecting(QNBleDevice device) {

            }

            @Override
            public void onConnected(QNBleDevice device) {

            }

            @Override
            public void onServicesDiscovered(QNBleDevice device) {

            }

            @Override
            public void onDisconnecting(QNBleDevice device) {

            }

            @Override
            public void onDisconnected(QNBleDevice device) {

            }

            @Override
            public void onConnectError(QNBleDevice device, int code) {
                Log.d(TAG, "onConnectError:" + code);
            }

            @Override
            public void onStateChange(QNBleDevice device, int state) {
                Log.d(TAG, "蓝牙状态是:" + state);
            }
        });
    }

    private void registerDataListener() {
        bleSdkEntry.a(new DataListener() {
            @Override
            public void onWeightChanged(QNBleDevice device, double weight) {
                // Live, not yet final weights: shows the value, re-shows the measuring text and
                // clears measured. Until the next full reading, saving does nothing and exit skips
                // the prompt.
                Log.d(TAG, "体重是:" + weight);
                measuringView.setVisibility(View.VISIBLE);
                measured = false;
                weightView.setText(String.valueOf(weight));
            }

            @Override
            public void onScaleDataReceived(QNBleDevice device, QNScaleData data) {
                Log.d(TAG, "收到测量数据");
                // A full reading enables saving and sets measured, which also ends the dot
                // animation at its next tick.
                rightButton.setEnabled(true);
                measured = true;
                showScaleData(data);
                // The hint differs by user info state; state 1 is also the state in which all
                // metrics except weight show 0.
                if (AppRoot.getUserInfoState() == 1) {
                    hintView.setText(getString(R.string.device_weigh_hint_2));
                } else {
                    hintView.setText(getString(R.string.device_weigh_hint_3));
                }
                measuringView.setVisibility(View.GONE);
                // Subcutaneous fat is read again here only for a log line; the displayed value
                // comes from showScaleData.
                QNScaleItemData subfat = data.getItem(4);
                if (subfat != null) {
                    String subfatStr = "" + subfat.getValue();
                    Log.d("ConnectActivity", "收到皮下脂肪数据:" + subfatStr);
                }

            }

            @Override
            public void onStoredDataReceived(QNBleDevice device, List<c_2> list) {
                //存储数据列表
                Log.d(TAG, "收到存储数据");

            }

            @Override
            public void onBatteryChanged(QNBleDevice device, int battery) {
                // Battery level is logged only and never shown.
                String resultStr = "收到电池电量百分比:" + battery;
                Log.d(TAG, resultStr);
            }
        });
    }


    /**
     * 格式化体重
     */
    private String formatWeight(double weight) {
        // Reads the unit from the object that the SDK entry's no-argument a call returns. It then
        // hands that unit and the weight to the two-argument a overload and returns its string.
        int unit = bleSdkEntry.a().getUnit();
        return bleSdkEntry.a(weight, unit);
    }
}
