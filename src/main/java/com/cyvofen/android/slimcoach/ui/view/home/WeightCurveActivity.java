/*
 * Shows the user's weight as a horizontally scrolling curve with one point per calendar day, from
 * the registration date to today, and opens an editor for the day that is tapped. Two text views
 * show the initial and target weight. A one-shot 1.5 s timer hands control to the main-thread
 * handler, which removes the loading view, builds the day list in loadWeightData and scrolls to
 * the newest day. That list and the running max and min weight are shared with GirthAdapter, which
 * draws the curve from them. After a saved edit a loading view waits for the UpdateRecordEvent,
 * which reloads the curve, may show the scale-level dialog and, once the current weight reaches
 * the target, replaces this screen with CompleteSchemeActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import listener.EmptyActionBarListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.prefs.AppPrefs;

import api.RecordSyncManager;

import adapter.GirthAdapter;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.WeightGirthData;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.CompleteSchemeActivity;
import com.cyvofen.android.slimcoach.ui.view.FloatingLayoutActivity;
import com.cyvofen.android.slimcoach.ui.view.user.DataCenterActivity;
import com.cyvofen.android.slimcoach.ui.view.user.ModifyCircumferenceActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.DeleteRecordDialog;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WeightCurveActivity extends BaseFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    ActionBar actionBar;
    TextView initWeightText, targetWeightText;

    HorizontalListView curveView;
    GirthAdapter curveAdapter;
    private List<WeightGirthData> weightDataList;
    /**
     * Starts at 20, and minWeight at 200, so records heavier than 20 raise it and records lighter
     * than 200 lower it. Neither is reset between loads, so the range only widens while the screen
     * lives.
     */
    private Float maxWeight = 20f;
    private Float minWeight = 200f;
    View dataCenterButton;

    /**
     * Baseline level read in initBeforeData; checkScaleChange compares against it and stores each
     * new level.
     */
    private int scaleLevel;
    DeleteRecordDialog scaleChangeDialog;
    LoadingView loadingView;
    /**
     * One-shot timer that delays the first data load; onDestroy cancels it if the screen closes
     * before it fires.
     */
    private Timer timer;

    /**
     * The FloatingLayoutActivity overlay appears only on the first visit, because the AppPrefs
     * flag is set right after it starts; overridePendingTransition(0, 0) removes the switch
     * animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//		初始化页面弹窗
        if (!AppPrefs.isCurveFloatingShown()) {
            Intent intent = new Intent(WeightCurveActivity.this, FloatingLayoutActivity.class);
            intent.putExtra(FloatingLayoutActivity.EXTRA_KEY_LAYOUT_TYPE, 1003);
            startActivity(intent);
            overridePendingTransition(0, 0);
            AppPrefs.setCurveFloatingShown();
        }
    }

    @Override
    protected void initBeforeData() {
        super.initBeforeData();
        // Read before the views exist, so the first checkScaleChange has the level for the weight
        // at this moment to compare with.
        scaleLevel = CalorieUtil.getScaleLevel(AppRoot.getUser(), RecordSyncManager.getInstance().getWeightByTime(
                System.currentTimeMillis()));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_weight_curve);
        bindViews();
        initScaleDialog();
        setListeners();
    }

    private void bindViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        curveView = (HorizontalListView) findViewById(R.id.hlv_content);
        initWeightText = (TextView) findViewById(R.id.tv_init_weight);
        targetWeightText = (TextView) findViewById(R.id.tv_target_weight);
        dataCenterButton = findViewById(R.id.sb_data_center);

        initWeightText.setText(String.format(getResources().getString(R.string.str_weight_curve_init_weight),
                AppRoot.getUser().getInitWeight()));
        targetWeightText.setText(String.format(getResources().getString(R.string.str_weight_curve_target_weight),
                AppRoot.getUser().getTargetWeight()));
        weightDataList = new ArrayList<>();
        // The adapter holds this same list, so loadWeightData only clears and refills it and then
        // calls notifyDataSetChanged. Until the first load the range passed is max 20 and min 200.
        curveAdapter = new GirthAdapter(this, weightDataList, maxWeight, minWeight, true);
        curveView.setAdapter(curveAdapter);
        final FrameLayout parentView = (FrameLayout) findViewById(R.id.fly_content);
        loadingView = new LoadingView(this);
        loadingView.attachTo(parentView);
        // The task runs on the timer's thread, so it only posts message 0 and leaves the view work
        // to handler on the main thread. Cancelling inside run discards the timer after this
        // single run.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(WeightCurveActivity.class.getSimpleName());

        // Posted so the selection runs after layout and keeps the newest day in view each time the
        // screen returns.
        curveView.post(new Runnable() {
            @Override
            public void run() {
            	curveView.setSelection(weightDataList.size() - 1);
            }
        });
    }

    private void setListeners() {
        curveView.setOnItemClickListener(this);
        dataCenterButton.setOnClickListener(this);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
            }

            @Override
            public void onRightBtnClick() {
            }
        });
    }

    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * handleMessage runs there; any message triggers the same load.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingView.dismiss();
            loadWeightData();
            curveView.post(new Runnable() {
                @Override
                public void run() {
                    curveView.setSelection(weightDataList.size() - 1);
                }
            });
        }
    };

    /**
     * Rebuilds weightDataList as one entry per calendar day from the registration date to today,
     * then hands the updated value range to the adapter.
     */
    final void loadWeightData() {
        weightDataList.clear();

        // Each record's value is parsed to a float; it widens the max/min range and is stored
        // under its formatted date, so a later record on the same day overwrites an earlier one in
        // the map.
        List<Record> list = RecordSyncManager.getInstance().getWeightRecords();
        Map<String, Float> weightMap = new HashMap<String, Float>();

        for (int i = 0; i < list.size(); i++) {
            Float weight = NumberUtils.toFloat(list.get(i).getValue());
            if (weight > maxWeight) {
                maxWeight = weight;
            }
            if (weight < minWeight) {
                minWeight = weight;
            }
            weightMap.put(DateUtil.formatDate(list.get(i).getRecordTime()),
                    NumberUtils.toFloat(list.get(i).getValue()));
        }

        Long today = DateUtil.parseDate(DateUtil.getToday());
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTimeInMillis(today);

        // The first ten characters of the registration time are parsed with the same
        // DateUtil.parseDate as today, giving the first day of the curve.
        Long creatDay = DateUtil.parseDate(AppRoot.getUser().getRegisterTime().substring(0, 10));
        Calendar creatCal = Calendar.getInstance();
        creatCal.setTimeInMillis(creatDay);

        // 86,400,000 ms per day. Both ends are midnights, so the rounded quotient counts the whole
        // days between them, even when a daylight-saving change lies in between.
        long days = Math.round((double) (todayCal.getTimeInMillis() - creatCal.getTimeInMillis())
                / (1000 * 60 * 60 * 24));

        // days + 1 entries, so both end days appear: registered on the 1st with today the 3rd
        // gives days = 2 and entries for the 1st, 2nd and 3rd.
        for (int i = 0; i < days + 1; i++) {
            WeightGirthData wgData = new WeightGirthData();
            // Each day starts from a clone, so creatCal stays on the registration day for every
            // step.
            Calendar nextDay = (Calendar) creatCal.clone();
            nextDay.add(Calendar.DATE, i);

            // Day 0 starts with the initial weight; a record on that day overrides it below.
            if (i == 0) {
                wgData.setValue(AppRoot.getUser().getInitWeight());
            }
            wgData.setKey(DateUtil.formatDate(nextDay.getTimeInMillis()));
            wgData.setDate(DateUtil.formatDisplayDate(nextDay.getTimeInMillis()));
			if (weightMap.get(DateUtil.formatDate(nextDay.getTimeInMillis())) != null) {
                wgData.setValue(weightMap.get(DateUtil.formatDate(nextDay.getTimeInMillis())));
                wgData.setHasRecord(true);
                wgData.setHasGirthRecord(true);
            } else {
                wgData.setHasRecord(false);
                wgData.setHasGirthRecord(false);
                // A day without a record carries the previous entry's value, so the curve stays
                // flat through gaps: a record of 70 on the 2nd and none on the 3rd gives 70 for
                // the 3rd. Index i - 1 is the day before because the list was cleared and is
                // filled in day order.
                if (i >= 1 && weightDataList != null && weightDataList.size() > 0) {
                    wgData.setValue(weightDataList.get(i - 1).getValue());
                }
            }
            weightDataList.add(wgData);
        }

        // With no records min stays 200 and max 20, so min > max and the range falls back to 10 to
        // 200. A single record of 70 makes both 70, and that equal case takes the same fallback.
        // The initial weight set on day 0 never enters the range.
        if (Float.compare(minWeight, maxWeight) == 1
                || Float.compare(minWeight, maxWeight) == 0) {
            minWeight = 10f;
            maxWeight = 200f;
        }

        curveAdapter.setMaxValue(maxWeight);
        curveAdapter.setMinValue(minWeight);

        curveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        MobclickAgent.onEvent(WeightCurveActivity.this, "clk_WeightRevise");

        // Items map one to one to days, so position indexes weightDataList directly.
        final WeightGirthData wgData = weightDataList.get(position);
        final Record oldRecord;

        // A recorded day looks up its stored records by date key and type 5 and edits the first,
        // which relies on at least one coming back for a day the curve marks as recorded. An empty
        // day sends null, so the editor opens without an existing record.
        if (wgData.isHasRecord()) {
            List<Record> weightList = RecordSyncManager.getInstance().getRecordsByType(
                    wgData.getKey(),
                    5);
            oldRecord = weightList.get(0);
        } else {
            oldRecord = null;
        }

        Intent intent = new Intent(WeightCurveActivity.this, ModifyCircumferenceActivity.class);
        intent.putExtra("data", oldRecord);

        intent.putExtra(ModifyCircumferenceActivity.KEY_TYPE, 15);
        intent.putExtra("date", wgData.getKey());
        startActivityForResult(intent, 1000);
        overridePendingTransition(0, 0);
    }

    /**
     * Runs for every UpdateRecordEvent and always dismisses the loading view. Only a type 5 record
     * of the logged-in user refreshes the curve.
     */
    public void onEventMainThread(UpdateRecordEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            if (event.getRecord().getType() == 5
                    && event.getRecord().getAccount().equals(AppRoot.getUser().getUserId())) {
                ToastUtil.show(R.string.save_success);
                loadWeightData();
                // The level is checked after the reload. A weight equal to the target also counts
                // as reached.
                checkScaleChange();
                Float newStartWeight = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());

                if (Float.compare(newStartWeight.floatValue(), AppRoot.getUser().getTargetWeight()) <= 0) {
                    finish();
                    startActivity(new Intent(WeightCurveActivity.this, CompleteSchemeActivity.class));
                }
            }
        } else if (event.isNetworkError()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved edit shows the loading view; it stays until onEventMainThread receives the
        // UpdateRecordEvent.
        if (resultCode == RESULT_OK) {
            showLoading(R.string.loading_save_data);
        }
    }

    /**
     * Single-button notice with no cancel button and no dismissal by touching outside; its button
     * listener adds no action of its own.
     */
    private void initScaleDialog() {
        scaleChangeDialog = new DeleteRecordDialog(this);
        scaleChangeDialog.setCanceledOnTouchOutside(false);
        scaleChangeDialog.setTitle(R.string.dialog_diet_scale_change_title);
        scaleChangeDialog.setContent(R.string.dialog_diet_scale_change_content);
        scaleChangeDialog.setButtonText(R.string.alarm_btn_know);
        scaleChangeDialog.setCancelVisible(false);
        scaleChangeDialog.setOnDialogBtnListener(new DeleteRecordDialog.OnDialogBtnListener() {
            @Override
            public void onOptionButtonClick() {
            }

            @Override
            public void onCancelButtonClick() {

            }
        });
    }

    private void checkScaleChange() {
        int newScaleLevel = CalorieUtil.getScaleLevel(AppRoot.getUser(), RecordSyncManager.getInstance().getWeightByTime(
                System.currentTimeMillis()));

        // The dialog shows only when the level differs from the stored one, and the new level is
        // stored, so repeated saves at the same level stay silent.
        if (newScaleLevel != scaleLevel) {
            scaleChangeDialog.show();
            scaleLevel = newScaleLevel;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_data_center:
                MobclickAgent.onEvent(this, "in_data3");
                startActivity(new Intent(WeightCurveActivity.this, DataCenterActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd(WeightCurveActivity.class.getSimpleName());

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and removing message 0 keeps handleMessage from touching views
        // after the activity is gone, whichever step the delay has reached.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(0);
        super.onDestroy();
    }
}
