/*
 * Lets the user log one day's exercise and food portions and send the record through
 * HospitalApi.addFeedback. initView looks up the views, wires the listeners, covers the form with
 * a loading view and requests the start time. The HospitalStartTimeEvent handler then sets
 * startTime and patientId and fills the date with today and its week label. startTime also sets
 * the earliest date the picker allows. A text watcher keeps a running portion total, submit
 * validates the seven portion fields and posts a parameter map, and the HospitalFeedbackAddEvent
 * handler returns RESULT_OK and closes the screen on success.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalStartTimeBean;
import com.cyvofen.android.slimcoach.event.HospitalFeedbackAddEvent;
import com.cyvofen.android.slimcoach.event.HospitalStartTimeEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.HospitalApi;

import listener.EmptyActionBarListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FeedbackAddActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, LoadingView.OnReloadingListener {

    private static final String TAG = FeedbackAddActivity.class.getSimpleName();


    private LoadingView loadingView;
    private String patientId;
    private long startTime;

    /**
     * Started for a result so that the caller can reload its data when this screen returns
     * RESULT_OK after a successful save.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FeedbackAddActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback_add);
        initActionBar();
        // Looks up every form view into the fields declared further down, and it must run before
        // the next call, which attaches listeners to those same fields.
        checkAutoLogin();
        // Wires the submit button and the date row to onClick. It wires the seven portion fields
        // to the running-total watcher and the three free-text fields to onTouch.
        createPasswordTipDialog();

        loadingView = new LoadingView(this);
        loadingView.attachTo(findViewById(R.id.root));
        loadingView.setOnReloadingListener(this);
        // The form stays covered until the start-time handler sets STATUS_LOADED, because
        // startTime, patientId and the initial date text are only filled in there.
        loadingView.setStatus(LoadingView.STATUS_LOADING);

        HospitalApi.getInstance().getStartTime();
    }

    private void checkAutoLogin() {
        timeText = (TextView) findViewById(R.id.tv_time);
        weekText = (TextView) findViewById(R.id.tv_week);
        sportInput = (EditText) findViewById(R.id.et_sport);
        stapleFoodInput = (EditText) findViewById(R.id.et_food);
        meatInput = (EditText) findViewById(R.id.et_meat);
        beanInput = (EditText) findViewById(R.id.et_bean);
        vegetableInput = (EditText) findViewById(R.id.et_vegetable);
        oilInput = (EditText) findViewById(R.id.et_oil);
        nutInput = (EditText) findViewById(R.id.et_nut);
        milkInput = (EditText) findViewById(R.id.et_milk);
        totalText = (TextView) findViewById(R.id.et_total);
        otherInput = (EditText) findViewById(R.id.et_other);
        summaryInput = (EditText) findViewById(R.id.et_summary);
        dessertCheck = (CheckBox) findViewById(R.id.cb_dessert);
        drinkCheck = (CheckBox) findViewById(R.id.cb_drink);
        fryCheck = (CheckBox) findViewById(R.id.cb_fry);
    }

    private void createPasswordTipDialog() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.ll_time).setOnClickListener(this);

        stapleFoodInput.addTextChangedListener(this);
        meatInput.addTextChangedListener(this);
        beanInput.addTextChangedListener(this);
        vegetableInput.addTextChangedListener(this);
        oilInput.addTextChangedListener(this);
        nutInput.addTextChangedListener(this);
        milkInput.addTextChangedListener(this);
        sportInput.setOnTouchListener(this);
        otherInput.setOnTouchListener(this);
        summaryInput.setOnTouchListener(this);
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The title string is shown as it stands; the left button just finishes, with no result
        // set.
        actionBar.setTitle("运动、营养方案执行情况登记");
        actionBar.setActionBarListener(new EmptyActionBarListener(){

            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                FeedbackAddActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Connectivity is checked before any validation, so an offline tap shows only the
                // network toast and the entered values are left untouched.
                if (!NetWork.isConnected(this)) {
                    ToastUtil.showToast(R.string.network_error);
                    return;
                }
                submit();
                break;
            case R.id.ll_time:
                showDatePicker();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The same rule is used for each multi-line field. While its text can scroll, the parent
        // is told not to intercept the gesture, so a drag scrolls the text instead of the page. On
        // ACTION_UP the request is released so the parent can scroll again.
        if (v.getId() ==R.id.et_sport && canScroll(sportInput)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }else if (v.getId() == R.id.et_other && canScroll(otherInput)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }else if (v.getId() == R.id.et_summary && canScroll(summaryInput)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the event to the EditText's own handling, so focus, cursor
        // placement and text scrolling still work.
        return false;
    }

    // Whether the text content is taller than the visible area and can still scroll vertically
    private boolean canScroll(EditText editText) {
        // The overflow is the text layout height minus the inner height. For example, 500 px of
        // text in a 300 px view with 20 px padding top and bottom gives 500 - 260 = 240. With
        // offset 0 the check 0 < 239 holds, so it returns true. Text that fits gives a negative
        // overflow such as -160, and at offset 0 both tests fail.
        int offset = editText.getScrollY();
        int scrollY = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        // Zero overflow means the text exactly fills the view, so there is nothing to scroll.
        if (scrollY != 0) {
            if ((offset > 0 || offset < -1 + scrollY)) {
                return true;
            }
        }
        return false;
    }

    private void submit() {
        // The date text is in "year/month/day" form, set either from today's date or by the
        // picker, and is parsed back into create_time below.
        String time = timeText.getText().toString();
        String sport = sportInput.getText().toString();
        // Exercise content is the only required text field; an empty value stops the submit with a
        // toast.
        if (TextUtils.isEmpty(sport)) {
            ToastUtil.showToast("请输入运动内容");
            return;
        }
        String stapleFood = stapleFoodInput.getText().toString();
        // An empty field or a lone decimal point counts as zero, so parseFloat gets a number and
        // the field is sent as 0.
        if (TextUtils.isEmpty(stapleFood) || ".".equals(stapleFood)) {
            stapleFood = "0";
        }
        float stapleFoodFloat = Float.parseFloat(stapleFood);
        // Portions must be multiples of half a unit. "1.5" gives 1.5f % 0.5f = 0 and passes, while
        // "1.2" leaves a remainder of about 0.2 and is rejected with a toast.
        if (Float.parseFloat(stapleFood) % 0.5f != 0) {
            ToastUtil.showToast("主食输入错误，最小单位为0.5份");
            return;
        }
        // The upper limit is inclusive, so 99 is accepted and 99.5 is rejected.
        if (stapleFoodFloat > 99){
            ToastUtil.showToast("主食输入错误，最大份数为99份");
            return;
        }
        // Meat, beans, vegetables, oil, nuts and milk each go through the same three steps in
        // turn: blank or "." becomes 0, the value must be a multiple of 0.5, and it must be at
        // most 99. The first failing field stops the submit.
        String meat = meatInput.getText().toString();
        if (TextUtils.isEmpty(meat) || ".".equals(meat)) {
            meat = "0";
        }

        float meatFloat = Float.parseFloat(meat);
        if (Float.parseFloat(meat) % 0.5f != 0) {
            ToastUtil.showToast("肉蛋水产输入错误，最小单位为0.5份");
            return;
        }
        if (meatFloat > 99){
            ToastUtil.showToast("肉蛋水产输入错误，最大份数为99份");
            return;
        }

        String bean = beanInput.getText().toString();
        if (TextUtils.isEmpty(bean) || ".".equals(bean)) {
            bean = "0";
        }
        float beanFloat = Float.parseFloat(bean);
        if (Float.parseFloat(bean) % 0.5f != 0) {
            ToastUtil.showToast("豆类输入错误，最小单位为0.5份");
            return;
        }
        if (beanFloat > 99){
            ToastUtil.showToast("豆类输入错误，最大份数为99份");
            return;
        }

        String vegetable = vegetableInput.getText().toString();
        if (TextUtils.isEmpty(vegetable) || ".".equals(vegetable)) {
            vegetable = "0";
        }
        float vegetableFloat = Float.parseFloat(vegetable);
        if (Float.parseFloat(vegetable) % 0.5f != 0) {
            ToastUtil.showToast("蔬菜输入错误，最小单位为0.5份");
            return;
        }
        if (vegetableFloat > 99){
            ToastUtil.showToast("蔬菜输入错误，最大份数为99份");
            return;
        }

        String oil = oilInput.getText().toString();
        if (TextUtils.isEmpty(oil) || ".".equals(oil)) {
            oil = "0";
        }

        float oilFloat = Float.parseFloat(oil);
        if (Float.parseFloat(oil) % 0.5f != 0) {
            ToastUtil.showToast("油脂输入错误，最小单位为0.5份");
            return;
        }
        if (oilFloat > 99){
            ToastUtil.showToast("油脂输入错误，最大份数为99份");
            return;
        }

        String nut = nutInput.getText().toString();
        if (TextUtils.isEmpty(nut) || ".".equals(nut)) {
            nut = "0";
        }

        float nutFloat = Float.parseFloat(nut);
        if (Float.parseFloat(nut) % 0.5f != 0) {
            ToastUtil.showToast("坚果输入错误，最小单位为0.5份");
            return;
        }
        if (nutFloat > 99){
            ToastUtil.showToast("坚果输入错误，最大份数为99份");
            return;
        }
        String milk = milkInput.getText().toString();
        if (TextUtils.isEmpty(milk) || ".".equals(milk)) {
            milk = "0";
        }

        float milkFloat = Float.parseFloat(milk);
        if (Float.parseFloat(milk) % 0.5f != 0) {
            ToastUtil.showToast("奶类输入错误，最小单位为0.5份");
            return;
        }
        if (milkFloat > 99){
            ToastUtil.showToast("奶类输入错误，最大份数为99份");
            return;
        }
        // Both remark fields are optional and are sent as typed, including when empty.
        String other = otherInput.getText().toString();
        String summary = summaryInput.getText().toString();


        Map<String, String> parames = new HashMap<>();
        // patientId is only assigned by the start-time handler, from the order id in its data.
        parames.put("patient_id", patientId);
        // The displayed date is parsed with the "yyyy/MM/dd" pattern and sent in seconds, the same
        // unit as startTime.
        parames.put("create_time", String.valueOf(TimeUtils.toSeconds(TimeUtils.parseDateWithFormat(time, "yyyy/MM/dd"))));
        parames.put("sport", sport);
        // The parsed floats are sent, formatted by NumberUtils.formatFloat, rather than the raw
        // text, so a blank or "." field goes out as the formatted zero.
        parames.put("staple_food", NumberUtils.formatFloat(stapleFoodFloat));
        parames.put("me_food", NumberUtils.formatFloat(meatFloat));
        parames.put("bean", NumberUtils.formatFloat(beanFloat));
        parames.put("vegetable", NumberUtils.formatFloat(vegetableFloat));
        parames.put("fat", NumberUtils.formatFloat(oilFloat));
        parames.put("nut", NumberUtils.formatFloat(nutFloat));
        parames.put("milk", NumberUtils.formatFloat(milkFloat));
        // Each checkbox is sent as "1" when checked and "0" otherwise.
        parames.put("dessert", dessertCheck.isChecked() ? "1" : "0");
        parames.put("drink", drinkCheck.isChecked() ? "1" : "0");
        parames.put("fry", fryCheck.isChecked() ? "1" : "0");
        parames.put("remark", other);
        parames.put("summary", summary);

        HospitalApi.getInstance().addFeedback(parames);
        // The progress indicator shown here is dismissed in the HospitalFeedbackAddEvent handler,
        // whatever the outcome.
        showLoading(R.string.loading_save_data);
    }


    /**
     * These hold the last picked date in Calendar terms, with the month 0-based. pickYear being 0
     * means no date has been picked yet.
     */
    private int pickYear;
    private int pickMonth;
    private int pickDay;
    private TextView timeText;
    private TextView weekText;
    private EditText sportInput;
    private EditText stapleFoodInput;
    private EditText meatInput;
    private EditText beanInput;
    private EditText vegetableInput;
    private EditText oilInput;
    private EditText nutInput;
    private EditText milkInput;
    private TextView totalText;
    private CheckBox dessertCheck;
    private CheckBox drinkCheck;
    private CheckBox fryCheck;
    private EditText otherInput;
    private EditText summaryInput;

    /**
     * Success sets RESULT_OK before finishing, which is what triggers the list to reload. A
     * login-required failure opens the login flow, and any other failure just removes the progress
     * and keeps the form as entered.
     */
    public void onEventMainThread(HospitalFeedbackAddEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            ToastUtil.showToast("保存成功");
            setResult(Activity.RESULT_OK);
            finish();
        }else if (event.needLogin()) {
            showLoginIfNeeded();
        }
    }

    private void showDatePicker() {
        // On the first opening the picker starts at today; after that it reopens on the last
        // chosen date.
        if (pickYear == 0) {
            Calendar calendar = Calendar.getInstance();
            pickYear = calendar.get(Calendar.YEAR);
            pickMonth = calendar.get(Calendar.MONTH);
            pickDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pickYear = year;
                pickMonth = monthOfYear;
                pickDay = dayOfMonth;
                // DatePicker months are 0-based, so one is added for display: monthOfYear 2 with
                // day 5 shows as "year/3/5".
                timeText.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                // The week label is recomputed from the new date text and startTime.
                weekText.setText(TimeUtils.formatWeekRange(timeText.getText().toString(),startTime,FeedbackAddActivity.this));
            }
        },
                pickYear, pickMonth, pickDay);
        // startTime is kept in seconds and converted to milliseconds for the picker, so the choice
        // is limited to dates from startTime up to now.
        datePickerDialog.getDatePicker().setMinDate(TimeUtils.toMillis(startTime));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void reloading(View v) {
        // Retry from the loading view's error state simply repeats the start-time request.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getStartTime();
    }

    public void onEventMainThread(HospitalStartTimeEvent event) {
        if (event.isSuccess()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalStartTimeBean bean = event.getResult();
            // With no body, or with a body that has no data, startTime falls back to now in
            // seconds and patientId is not assigned.
            if (bean == null) {
                startTime = TimeUtils.toSeconds(System.currentTimeMillis());
            }else {
                HospitalStartTimeBean.DataBean dataBean = bean.getData();
                if (dataBean != null) {
                    startTime = dataBean.getStart_time();
                    patientId = dataBean.getOrder_id();
                }else {
                    startTime = TimeUtils.toSeconds(System.currentTimeMillis());
                }
            }
            // The date always starts at today, whatever startTime is, and the week label is
            // derived from it.
            timeText.setText(TimeUtils.formatTime(System.currentTimeMillis(), "yyyy/MM/dd"));
            weekText.setText(TimeUtils.formatWeekRange(timeText.getText().toString(), startTime, this));
        }else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    private long addOneMonth(long startTime) {
        // This is 31 days in milliseconds, 60 × 60 × 24 × 31 × 1000 = 2,678,400,000. The long
        // literal keeps the product from overflowing int.
        return startTime + 60l * 60 * 24 * 31 *1000;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The total is cleared first, so when parsing fails part-way it stays blank instead of
        // showing a partial sum.
        totalText.setText("");
        float total = 0;
        try {
            // Empty fields count as zero. For example, "1.5" in staple food and "2" in meat, with
            // the rest empty, shows 3.5.
            total += TextUtils.isEmpty(stapleFoodInput.getText().toString()) ? 0 : Float.parseFloat(stapleFoodInput.getText().toString());
            total += TextUtils.isEmpty(meatInput.getText().toString()) ? 0 : Float.parseFloat(meatInput.getText().toString());
            total += TextUtils.isEmpty(beanInput.getText().toString()) ? 0 : Float.parseFloat(beanInput.getText().toString());
            total += TextUtils.isEmpty(vegetableInput.getText().toString()) ? 0 : Float.parseFloat(vegetableInput.getText().toString());
            total += TextUtils.isEmpty(oilInput.getText().toString()) ? 0 : Float.parseFloat(oilInput.getText().toString());
            total += TextUtils.isEmpty(nutInput.getText().toString()) ? 0 : Float.parseFloat(nutInput.getText().toString());
            total += TextUtils.isEmpty(milkInput.getText().toString()) ? 0 : Float.parseFloat(milkInput.getText().toString());
            totalText.setText(String.valueOf(total));
        } catch (NumberFormatException e) {
            // A field holding only a decimal point is not a number yet, so the total stays blank.
        }
    }
}
