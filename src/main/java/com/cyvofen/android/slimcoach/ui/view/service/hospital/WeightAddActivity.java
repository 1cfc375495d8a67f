/*
 * A form for adding one weight record, with optional fat and muscle, dated through a date picker.
 * On start a loading overlay covers the form while the start time is requested; its event sets
 * startTime and orderId and fills the date and week labels. Submitting checks the weight, builds
 * the request parameters and sends insertWeight. Its event closes the screen with RESULT_OK on
 * success. The picker only offers days from startTime through today.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalStartTimeBean;
import com.cyvofen.android.slimcoach.event.HospitalInsertWeightEvent;
import com.cyvofen.android.slimcoach.event.HospitalStartTimeEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.HospitalApi;

import listener.EmptyActionBarListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加体重
 */
public class WeightAddActivity extends BaseFragmentActivity implements View.OnClickListener,
        LoadingView.OnReloadingListener {

    private static final String TAG = WeightAddActivity.class.getSimpleName();
    private TextView timeView;
    private TextView weekView;
    private EditText weightEdit;
    private EditText fatEdit;
    private EditText muscleEdit;

    /**
     * startTime is in seconds; it is filled with TimeUtils.toSeconds and converted with toMillis
     * for the picker.
     */
    private long startTime;
    /**
     * year stays 0 until the picker is first opened; month is zero-based, as Calendar returns it.
     */
    private int year;
    private int month;
    private int day;
    private LoadingView loadingView;
    /**
     * Set only when the start-time response carries data; until then it is null.
     */
    private String orderId;

    /**
     * The caller receives RESULT_OK under requestCode once a record is saved.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WeightAddActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_weight_add);
        initActionBar();
        findViews();

        loadingView = new LoadingView(this);
        loadingView.attachTo(findViewById(R.id.root));
        loadingView.setOnReloadingListener(this);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getStartTime();
    }

    private void initActionBar() {
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle("添加体重");
        bar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });
    }

    private void findViews() {
        timeView = (TextView) findViewById(R.id.tv_time);
        weekView = (TextView) findViewById(R.id.tv_week);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        fatEdit = (EditText) findViewById(R.id.et_fat);
        muscleEdit = (EditText) findViewById(R.id.et_muscle);

        findViewById(R.id.ll_time).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (NetWork.isConnected(this)) {
                    submitWeight();
                } else {
                    ToastUtil.showToast(R.string.network_error);
                }
                break;
            case R.id.ll_time:
                showDatePicker();
                break;
        }
    }

    private void submitWeight() {
        String str = weightEdit.getText().toString();
        // Empty text and text that Float.parseFloat rejects both show the same prompt.
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToast("请输入体重");
        } else {
            float weight;
            try {
                weight = Float.parseFloat(str);
            } catch (NumberFormatException e) {
                ToastUtil.showToast("请输入体重");
                return;
            }
            // Accepted weights run from 20 to 200, both ends included.
            if (weight < 20) {
                ToastUtil.showToast("体重值最小不能小于20");
            } else if (weight > 200) {
                ToastUtil.showToast("体重值最大不能大于200");
            } else {
                // Rounds to one decimal place: 65.46 times 10 is 654.6, which rounds to 655,
                // giving 65.5; 65.44 gives 65.4.
                weight = (float) (Math.round(weight * 10)) / 10;
                Map<String, String> params = new HashMap<>();
                // patient_id is orderId, which is null unless the start-time response carried
                // data.
                params.put("patient_id", orderId);
                params.put("weight", String.valueOf(weight));
                // Body fat and muscle are optional; left empty, they are not sent.
                if (!TextUtils.isEmpty(fatEdit.getText())) {
                    params.put("fat", fatEdit.getText().toString());
                }
                if (!TextUtils.isEmpty(muscleEdit.getText())) {
                    params.put("muscle", muscleEdit.getText().toString());
                }
                // The date comes from the label text, parsed with yyyy/MM/dd and passed to
                // TimeUtils.parseDate. The label is written both by the start-time handler and by
                // the picker, which writes month and day without zero padding.
                params.put("create_time", String.valueOf(TimeUtils.parseDate(
                        TimeUtils.parseDateWithFormat(timeView.getText().toString(),
                                "yyyy/MM/dd"))));
                HospitalApi.getInstance().insertWeight(params);
                // The loading dialog stays up until the insert event dismisses it.
                showLoading(R.string.loading_save_data);
            }

        }
    }

    /**
     * Loading is dismissed in every case. On failure, showLoginIfNeeded runs only when the event
     * reports finished; otherwise the form just stays open.
     */
    public void onEventMainThread(HospitalInsertWeightEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            ToastUtil.showToast("保存成功");
            setResult(RESULT_OK);
            finish();
        } else {
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    private void showDatePicker() {
        // year 0 means nothing was picked yet, so the dialog opens on today; later it reopens on
        // the last chosen day.
        if (year == 0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);// 获得的月份比实际月份少1
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int m, int d) {
                year = i;
                month = m;
                day = d;
                // Calendar months count from 0, so a picked month of 2 is shown as 3.
                timeView.setText(year + "/" + (month + 1) + "/" + day);
                weekView.setText(
                        TimeUtils.formatWeekRange(timeView.getText().toString(), startTime, WeightAddActivity.this));
            }
        }, year, month, day);
        // The lower bound is startTime converted to milliseconds, and the upper bound is the
        // current moment.
        dialog.getDatePicker().setMinDate(TimeUtils.toMillis(startTime));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getStartTime();
    }

    /**
     * A null bean sets startTime to now but leaves the labels alone. A bean without data sets
     * startTime to now and keeps orderId. Any non-null bean sets the date label to today and
     * computes the week from startTime. A failed request shows the error overlay, whose reload
     * repeats the request.
     */
    public void onEventMainThread(HospitalStartTimeEvent event) {
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalStartTimeBean startTimeBean = event.getStartTime();
            if (startTimeBean == null) {
                startTime = TimeUtils.toSeconds(System.currentTimeMillis());
            } else {
                HospitalStartTimeBean.DataBean timeData = startTimeBean.getData();
                if (timeData != null) {
                    startTime = timeData.getStart_time();
                    orderId = timeData.getOrder_id();
                } else {
                    startTime = TimeUtils.toSeconds(System.currentTimeMillis());
                }
                timeView.setText(TimeUtils.formatTime(System.currentTimeMillis(), "yyyy/MM/dd"));
                weekView.setText(TimeUtils.formatWeekRange(timeView.getText().toString(), startTime, this));
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

}
