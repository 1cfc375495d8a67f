/*
 * Shows a two-wheel picker for today's waist measurement and saves it as a record. initData looks
 * up today's records of type 6. initAfterData takes the starting value from that record's JSON
 * note, or from an earlier waistline. createPasswordTipDialog sets the wheels to it, and the wheel
 * listeners keep waistValue in step with the selection. The confirm text merges the value into the
 * record's note, uploads the record through RecordSyncManager and returns RESULT_OK; cancel, back
 * and taps on the root layout close the screen without a transition animation.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.RecordSyncManager;

import app.json.JsonUtils;

import listener.EmptyActionBarListener;

import adapter.WheelRangeAdapter;

import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTodayWaistActivity extends BaseFragmentActivity implements View.OnClickListener
{
    public static final String TAG = SetTodayWaistActivity.class.getSimpleName();
    /**
     * Starting value when the earlier waistline is below MIN_WHEEL_VALUE.
     */
    public static final float DEFAULT_WAIST_VALUE = 100;

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_DATA = "data";

    /**
     * Whole-number bounds in cm; a whole number is shown at wheel index value minus
     * MIN_WHEEL_VALUE, e.g. 72 sits at index 22.
     */
    public static final int MIN_WHEEL_VALUE = 50;
    public static final int MAX_WHEEL_VALUE = 150;

    private WheelView leftWheel;
    private WheelView rightWheel;
    private int integerPart;
    private int decimalPart;
    private WheelRangeAdapter integerAdapter;
    private WheelRangeAdapter decimalAdapter;

    private Record record;
    private String recordDate;
    /**
     * Picked value with one decimal, e.g. wheels on 72 and 5 give 72.5; confirm writes this into
     * the note.
     */
    public float waistValue;

    public float currentWaist;
    /**
     * JSON note text that saveRecord stores on the record.
     */
    private String recordJson;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SetTodayWaistActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void initData() {
        super.initData();
        recordDate = TimeUtils.getTodayDate();
        // Only the first record found for today is edited; when none exists record stays null and
        // saveRecord creates one.
        List<Record> waistlines = RecordSyncManager.getInstance().getRecordsByType(recordDate, 6);
        if(waistlines != null && !waistlines.isEmpty()){
            record = waistlines.get(0);
        }
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Restores the record and date so a recreated screen keeps editing the same record.
        record = (Record) savedState.getSerializable(EXTRA_DATA);
        recordDate = savedState.getString(EXTRA_DATE);
        super.restoreState(savedState);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putSerializable(EXTRA_DATA, record);
        outState.putString(EXTRA_DATE, recordDate);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        if(record != null){
            recordJson = record.getNote();
            // An existing record starts the wheels from the waistline stored in its note.
            currentWaist = DataUtils.jsonFloatValue(record, "waistline");
        }else{
            currentWaist = RecordSyncManager.getInstance().getWaistlineBefore(recordDate);
            // Example: an earlier value of 0 or 45 is below 50, so the wheels start at 100; 72.5
            // is kept.
            currentWaist = currentWaist < MIN_WHEEL_VALUE ? DEFAULT_WAIST_VALUE : currentWaist;
        }
    }

    @Override
    protected void initView() {
        setTransitionEnabled(false);

        setContentView(R.layout.activity_set_today_waist);
        findViewById(R.id.llyt_root).setOnClickListener(this);
        checkAutoLogin();
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.user_info_waist);
        actionBar.setLeftText(resources.getString(R.string.btn_cancel));
        actionBar.setRightText(resources.getString(R.string.btn_confirm));
        actionBar.setActionBarListener(new EmptyActionBarListener(){
            @Override
            public void onLeftTextClick() {
                super.onLeftTextClick();
                SetTodayWaistActivity.this.onBackPressed();
            }

            @Override
            public void onRightTextClick() {
                super.onRightTextClick();
                JSONObject resultJson;
                if(record != null){
                    // Starts from the existing note so its other keys are kept and only waistline
                    // is replaced.
                    resultJson = JsonUtils.parseJsonObject(record.getNote());
                }else{
                    resultJson = new JSONObject();
                }
                try {
                    resultJson.put("waistline", NumberUtils.formatFloat(waistValue));
                    recordJson = resultJson.toString();
                } catch (JSONException e) {
                    LogUtils.logAndReport(appContext, TAG, "onRightTextClick", e);
                }
                saveRecord();
                // setResult runs before onBackPressed, which calls finish, so the caller receives
                // RESULT_OK.
                setResult(RESULT_OK, new Intent());
                SetTodayWaistActivity.this.onBackPressed();
            }
        });
    }

    private void createPasswordTipDialog() {
        // Hides the alert text and middle wheel, leaving one wheel for the whole number and one
        // for the decimal digit.
        findViewById(R.id.alert_text).setVisibility(View.GONE);
        findViewById(R.id.wheel_center).setVisibility(View.GONE);

        leftWheel = (WheelView) findViewById(R.id.wheel_left);
        leftWheel.setWheelForeground(R.drawable.bg_wheel_value);
        rightWheel = (WheelView) findViewById(R.id.wheel_right);
        rightWheel.setWheelForeground(R.drawable.bg_wheel_value);

        leftWheel.setVisibleItems(5); // Number of items
        // Created with the span 0 to 100; the real bounds of 50 and 150 are set further down,
        // after the listeners are attached.
        integerAdapter = new WheelRangeAdapter(appContext,0, MAX_WHEEL_VALUE-MIN_WHEEL_VALUE);
        leftWheel.setViewAdapter(integerAdapter);
        rightWheel.setVisibleItems(5); // Number of items
        // Decimal digits 0 to 9; this label format is replaced by the centimetre format below.
        decimalAdapter = new WheelRangeAdapter(appContext,0, 9, ".%dkg");
        rightWheel.setViewAdapter(decimalAdapter);

        leftWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                LogUtils.debug(appContext, TAG, "leftWheel.newValue = " + newValue + "==================");
                // At the last whole-number index the decimal wheel is limited to 0, so 150.0 is
                // the largest value; other indexes restore digits 0 to 9 and return to the
                // previous decimal.
                if (newValue == integerAdapter.getItemsCount() - 1) {
                    decimalAdapter.setMaxValue(0);
                    decimalAdapter.setMinValue(0);
                    rightWheel.setCurrentItem(0, true);
                } else {
                    decimalAdapter.setMaxValue(9);
                    decimalAdapter.setMinValue(0);
                    rightWheel.setCurrentItem(decimalPart, true);
                }
                integerPart = integerAdapter.getValue(newValue);
                decimalPart = decimalAdapter.getValue(rightWheel.getCurrentItem());
                // Example: whole number 72 with decimal digit 5 gives 72 + 0.5 = 72.5, passed
                // through formatFloat before parsing.
                waistValue = Float.valueOf(NumberUtils.formatFloat(integerPart + decimalPart * 0.1f));
            }
        });

        rightWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                LogUtils.debug(appContext, TAG, "rightWheel.newValue = " + newValue + "==================");
                // Reads the other wheel's current value so the sum stays correct whichever wheel
                // moved.
                integerPart = integerAdapter.getValue(leftWheel.getCurrentItem());
                decimalPart = decimalAdapter.getValue(newValue);
                waistValue = Float.valueOf(NumberUtils.formatFloat(integerPart + decimalPart * 0.1f));
            }
        });

        integerAdapter.setMaxValue(MAX_WHEEL_VALUE);
        integerAdapter.setMinValue(MIN_WHEEL_VALUE);
        decimalAdapter.setFormat(".%dcm");
        // The first part is the whole number, offset by MIN_WHEEL_VALUE into a wheel index (72
        // becomes 22), and the second is used directly as the decimal wheel index.
        int[] intList = NumberUtils.splitFloatToInts(String.valueOf(currentWaist));
        // Set directly so that confirming without moving a wheel saves the starting value.
        waistValue = currentWaist;
        leftWheel.setCurrentItem(intList[0]-MIN_WHEEL_VALUE);
        rightWheel.setCurrentItem(intList[1]);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void saveRecord(){

        // A new record gets today's start time, status 0, the current user's account, and an end
        // time computed from the start time and count.
        if(record == null){
            record = new Record();
            record.setCount(6);
            record.setStartTime(TimeUtils.getDateTimeSeconds(recordDate));
            record.setStatus(0);
            record.setAccount(AppRoot.getUser().getUsername());
            record.setEndTime(DataUtils.addTimeOffset(record.getStartTime(), record.getCount()));
        }
        // Existing and new records alike take the note built on confirm before upload.
        record.setNote(recordJson);
        RecordSyncManager.getInstance().uploadRecord(record);
    }

    @Override
    public void onClick(View v)
    {
        // Only the root layout registers this listener, so a tap that reaches it closes the screen
        // without saving.
        onBackPressed();
    }
}
