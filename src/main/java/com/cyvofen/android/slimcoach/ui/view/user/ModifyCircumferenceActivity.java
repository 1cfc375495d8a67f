/*
 * Records one body measurement (weight, body-fat ratio or one circumference) for a day between the
 * user's register date and today, editing that day's stored record or creating a new one. The
 * intent gives a record type and date, which become a curve type and a date split into year, month
 * and day for three wheels. Changing the curve radio button, the wheels or the arrow buttons sets
 * the current date and curve, fetches that day's record, loads its value, sets the allowed range
 * and refreshes the input. Saving checks the range, builds the note text and uploads the record,
 * and the upload result arrives through UpdateRecordEvent.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.ResetEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WeightInspireActivity;
import com.cyvofen.android.slimcoach.ui.widget.VerticalSelectDialog;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.RecordSyncManager;
import api.SlimApi;

import app.json.JsonUtils;

import listener.GestureListener;

import app.prefs.AppPrefs;

import adapter.RangeWheelAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 围度记录页面
 */

public class ModifyCircumferenceActivity extends BaseFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Intent extra key for the incoming record type; the saved state reuses it for curveType
     * instead.
     */
    public static final String KEY_TYPE = "type";

    /**
     * Saved-state keys for the current record, date and typed value.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_DATE = "date";
    private static final String KEY_VALUE = "value";

    /**
     * Offset added to a curve type to form a radio button view id, and subtracted again in
     * onCheckedChanged; curve type 22 gives id 20022.
     */
    private static final int RADIO_ID_BASE = 20000;

    private static final String TAG = ModifyCircumferenceActivity.class.getSimpleName();

    /**
     * 当前曲线的ID
     */
    private int curveType;
    /**
     * 今天，该日期之后的日期不可选
     */
    private String today;
    /**
     * 注册日期，该日期之前的日期不可选
     */
    private String registerDate;
    /**
     * 当前选中的日期
     */
    private String date;
    /**
     * 当前曲线可设置范围
     */
    private int minValue;
    /**
     * Both bounds are set by updateRange and read by the input filter and by saveValue.
     */
    private int maxValue;
    /**
     * 当前日期对应的记录，可能为null
     */
    private Record record;
    /**
     * 当前输入的值
     */
    private float value;
    /**
     * 曲线名称
     */
    private String[] curveNames;
    /**
     * 已保存记录中的体重值
     */
    private float originalValue;
    // UI

    private TextView unitText;
    private TextView dateText;
    private EditText valueEdit;
    private RadioGroup curveGroup;
    /**
     * Wheel
     */
    private WheelView leftWheel;//年
    private WheelView centerWheel; //月
    private WheelView rightWheel;//天

    /**
     * Hidden at first; tapping the date text shows it and tapping the value field hides it.
     */
    private View datePickerView;//日期选项
    /**
     * Note text built by saveValue and written to the record by persistRecord; the dialog's onEnd
     * path relies on saveValue having set it first.
     */
    private String saveContent;


    /**
     * Year, month and day of the selected date; the wheel listeners and shiftDate change it, and
     * updateDateText turns it into date.
     */
    private final int[] selectedDateParts = {0, 0, 0};
    /**
     * Lower and upper bounds, parsed from the register date and today.
     */
    private final int[] minDateParts = {0, 0, 0};
    private final int[] maxDateParts = {0, 0, 0};
    /**
     * Kept as fields because the year and month listeners change the month and day ranges after
     * setup.
     */
    private RangeWheelAdapter monthAdapter;
    private RangeWheelAdapter dayAdapter;


    /**
     * Paired by index with MIN_VALUES, which is the curve type minus 15: the weight curve 15 uses
     * index 0 (20 to 200) and the ratio curve 22 uses index 7 (1 to 100).
     */
    private static final int[] MAX_VALUES = {200, 100, 150, 150, 150, 100, 150, 100};
    private static final int[] MIN_VALUES = {20, 15, 50, 50, 30, 15, 50, 1};

    /**
     * Opens the screen without asking for a result, since a request code of 0 takes the plain
     * startActivity branch.
     */
    public static void start(Fragment fragment, String date, int type) {
        launch(fragment, date, type, 0);
    }

    /**
     * Only a positive requestCode starts for a result, and the 0, 0 transition turns off the
     * opening animation.
     */
    public static void launch(Fragment fragment, String date, int type, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ModifyCircumferenceActivity.class);
        intent.putExtra(KEY_DATE, date);
        intent.putExtra(KEY_TYPE, type);
        if (requestCode > 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    /**
     * A missing date falls back to today; record type 5 maps to curve 15 and type 22 to curve 22,
     * and any other type, such as 6, opens on the chest curve.
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        date = intent.getStringExtra(KEY_DATE);
        if (TextUtils.isEmpty(date)) {
            date = TimeUtils.getTodayDate();
        }
        // With no type extra the default 5 selects the weight curve.
        int recordType = intent.getIntExtra(KEY_TYPE, 5);
        // 体重记录对应体重曲线，体脂率记录对应体脂率曲线，其它默认胸围曲线
        if (recordType == 5) {
            curveType = 15;
        } else if (recordType == 22) {
            curveType = 22;
        } else {
            curveType = NumberUtils.getCurveType("胸围");
        }
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            showLoading(R.string.loading_get_data);
        } else {
            dismissLoading();
        }
    }

    /**
     * Keeps the first ten characters of the register time as the earliest selectable date and
     * today as the latest; both are later split into the date part arrays.
     */
    @Override
    protected void initBeforeData() {
        super.initBeforeData();
        setLoadingVisible(false);
        curveNames = resources.getStringArray(R.array.curve);

        // 注册日期，该日期之前的日期不可选
        registerDate = AppRoot.getUser().getRegisterTime().substring(0, 10);
        today = TimeUtils.getTodayDate();
    }

    /**
     * Reads the fields before calling super; the KEY_TYPE entry holds the curve type here, not the
     * record type.
     */
    @Override
    protected void restoreState(Bundle state) {
        record = (Record) state.getSerializable(KEY_DATA);
        curveType = state.getInt(KEY_TYPE);
        date = state.getString(KEY_DATE);
        value = state.getFloat(KEY_VALUE);
        super.restoreState(state);
    }

    /**
     * Writes the same four keys that restoreState reads back.
     */
    @Override
    protected void saveState(Bundle state) {
        super.saveState(state);
        state.putSerializable(KEY_DATA, record);
        state.putInt(KEY_TYPE, curveType);
        state.putString(KEY_DATE, date);
        state.putFloat(KEY_VALUE, value);
    }

    /**
     * Splits the three date strings into their part arrays, so date, registerDate and today must
     * already be set; setupWheels builds its adapters from these arrays.
     */
    @Override
    protected void initAfterData() {
        super.initAfterData();
        NumberUtils.parseDateParts(date, selectedDateParts);
        NumberUtils.parseDateParts(registerDate, minDateParts);
        NumberUtils.parseDateParts(today, maxDateParts);
    }

    /**
     * dateText must exist before updateDateText, and curveGroup.check fires onCheckedChanged when
     * the checked id changes, which sets the unit, record, value and range for the curve.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_circumference);
        // Tapping outside the form closes the screen through onClick.
        findViewById(R.id.llyt_root).setOnClickListener(this);
        initWidgets();
        initDatePicker();
        updateDateText();
        checkCurveSelection();
        updateValueText();
        // Opens the keyboard on the value field after a short delay.
        scheduleValueFocus();
    }

    private void initWidgets() {
        dateText = (TextView) findViewById(R.id.tv_date);
        dateText.setOnClickListener(this);
        findViewById(R.id.iv_previous).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        curveGroup = (RadioGroup) findViewById(R.id.rg_curve);
        curveGroup.setOnCheckedChangeListener(this);
        addCurveButtons();
        unitText = (TextView) findViewById(R.id.tv_unit);

        valueEdit = (EditText) findViewById(R.id.et_value);
        valueEdit.setOnClickListener(this);
        // Returning dest.subSequence(dstart, dend) puts the replaced text back, so the keystroke
        // is dropped; for a plain insertion the range is empty, so the accepting result is just
        // the typed text.
        valueEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                CharSequence result = null;
                String value = dest.toString();
                if (!"".equals(source.toString())) {
                    Pattern p = Pattern.compile("[0-9]*"); // 输入数据必须0到9
                    Matcher m = p.matcher(source);
                    if (value.contains(".")) { // 有小数点了只能输入数字
                        if (!m.matches()) {
                            return result;
                        }
                    } else {
                        if (!m.matches() && !source.toString().equals(".")) {
                            return result;
                        }
                        // 整数部分小于最小值时不能输入小数点
                        if (source.toString().equals(".")) {
                            // A point is refused while the whole part is still below the minimum:
                            // with minimum 20 and text "1", typing "." shows the toast and is
                            // dropped.
                            if (NumberUtils.parseFloatOrZero(value) < minValue) {
                                ToastUtil.showCenterToast(getString(R.string.toast_less_than_min_value, minValue));
                                return dest.subSequence(dstart, dend);
                            }
                        }
                    }
                    // 直接输入的数不能大于最大值
                    if (!source.toString().equals("")) {
                        // Checks the text with the new characters appended at the end: for weight
                        // (maximum 200), "20" followed by "1" gives 201 and is refused.
                        float v = Float.parseFloat(value + source.toString());
                        if (v > maxValue) {
                            ToastUtil.showCenterToast(getString(R.string.toast_more_than_max_value, maxValue));
                            return dest.subSequence(dstart, dend);
                        } else if (v == maxValue) {
                            // At exactly the maximum no decimal point may follow, so "200" then
                            // "." is refused.
                            if (source.toString().equals(".")) {
                                ToastUtil.showCenterToast(getString(R.string.toast_more_than_max_value, maxValue));
                                return dest.subSequence(dstart, dend);
                            }
                        }
                    }
                    // 控制小数点后只能有一位
                    if (value.contains(".") && dend - value.indexOf(".") > 1) {
                        // The cursor is more than one place after the point, so a second decimal
                        // digit would follow; with "65.3" and the cursor at the end, 4 minus 2 is
                        // 2. Typing before the point still passes.
                        ToastUtil.showCenterToast(R.string.toast_only_one_decimal);
                        result = dest.subSequence(dstart, dend);
                    } else {
                        // Accepts the input.
                        result = dest.subSequence(dstart, dend) + source.toString();
                    }
                }
                return result;
            }
        }});

        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps value in step with the text; saveValue reads value, not the text.
                value = NumberUtils.parseFloatOrZero(s.toString());
            }
        });

        valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action saves just like the save button, and any exception
                // becomes a failure toast.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    logSaveEvent();
                    try {
                        saveValue();
                    } catch (Exception e) {
                        ToastUtil.showToast(R.string.save_failed);
                    }
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
    }


    /**
     * 友盟统计事件
     */
    private void logSaveEvent() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", NumberUtils.getCurveTypeStr(curveType));
        MobclickAgent.onEvent(this, "btn_wtmark_save", map);
    }

    /**
     * Adds the body-fat button and then one button per curve name after the group's first child,
     * giving each the id curve type plus RADIO_ID_BASE.
     */
    private void addCurveButtons() {
        RadioGroup.LayoutParams firstLp = (RadioGroup.LayoutParams) curveGroup.getChildAt(0).getLayoutParams();
        RadioGroup.LayoutParams normalLp = new RadioGroup.LayoutParams(firstLp);
        normalLp.leftMargin = 0;
        RadioGroup.LayoutParams lastLp = new RadioGroup.LayoutParams(firstLp);
        lastLp.leftMargin = 0;
        // Middle buttons get no left margin, and the last one takes the first child's left margin
        // on its right so the row has even outer spacing.
        lastLp.rightMargin = firstLp.leftMargin;
        String fatStr = getString(R.string.str_curve_body_fat_rate);
        RadioButton fatBtn = (RadioButton) ViewUtil2.inflateViewInGroup(R.layout.item_curve_rbtn, null);
        fatBtn.setId(NumberUtils.getCurveType(fatStr) + RADIO_ID_BASE);
        fatBtn.setText(fatStr);
        curveGroup.addView(fatBtn, normalLp);
        // The last name gets the right-margin params; all others get the plain ones.
        for (int i = 0; i < curveNames.length; i++) {
            String name = curveNames[i];
            RadioButton rbtn = (RadioButton) ViewUtil2.inflateView(R.layout.item_curve_rbtn);
            rbtn.setId(NumberUtils.getCurveType(name) + RADIO_ID_BASE);
            rbtn.setText(name);
            if (i == curveNames.length - 1) {
                curveGroup.addView(rbtn, lastLp);
            } else {
                curveGroup.addView(rbtn, normalLp);
            }
        }
    }

    /**
     * 达到目标体重后，出现该弹窗：关于重置
     */
    private void showReachTargetDialog() {
        // The onStart choice resets the account and waits for ResetEvent; the onEnd choice saves
        // the weight record as type 5 with the content saveValue already prepared.
        final VerticalSelectDialog dialog = new VerticalSelectDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.str_dialog_reach_target_weight_title));
        dialog.setContent(getResources().getString(R.string.str_dialog_reach_target_weight_content));
        dialog.setTopText(getResources().getString(R.string.str_dialog_reach_target_weight_top));
        dialog.setBottomText(getResources().getString(R.string.str_dialog_reach_target_weight_bottom));
        dialog.setListener(new GestureListener() {
            @Override
            public void onStart(View v, int pointId, int pointCount, Object tag) {
                MobclickAgent.onEvent(ModifyCircumferenceActivity.this, "clk_YesRest");
                dialog.dismiss();
                SlimApi.getInstance(appContext).resetAccount();
                showLoading(R.string.loading_save_data);
            }

            @Override
            public void onMove(View v, int pointId, int pointCount, Object tag) {

            }

            @Override
            public void onEnd(View v, int pointId, int pointCount, Object tag) {
                MobclickAgent.onEvent(ModifyCircumferenceActivity.this, "clk_NoRest");
                dialog.dismiss();
                persistRecord(5);
            }
        });
        dialog.show();
    }

    /**
     * 重置结果回调
     **/
    public void onEventMainThread(ResetEvent event) {
        // On success opens the habit survey marked as coming from this screen and closes this one;
        // an event that is neither success nor failure only removes the loading view.
        dismissLoading();
        if (event.isSuccess()) {
            Intent intent = new Intent();
            intent.setClass(this, HabitSurveyActivity.class);
            intent.putExtra("fromview", TAG);
            startActivity(intent);
            this.finish();
        } else if (event.isFailure()) {
            showLoginIfNeeded();
        }
    }

    // MARK: Date and date picker

    private void initDatePicker() {
        // The picker's own action bar is hidden and the picker starts hidden.
        datePickerView = findViewById(R.id.wheel_date);
        datePickerView.findViewById(R.id.actionbar).setVisibility(View.GONE);
        datePickerView.setVisibility(View.GONE);
        setupWheels();
    }

    /**
     * Builds year, month and day wheels bounded by the register date and today, then places them
     * on the selected date.
     */
    private void setupWheels() {
        findViewById(R.id.alert_text).setVisibility(View.GONE);
        leftWheel = (WheelView) findViewById(R.id.wheel_left);
        centerWheel = (WheelView) findViewById(R.id.wheel_center);
        rightWheel = (WheelView) findViewById(R.id.wheel_right);

        leftWheel.setWheelForeground(R.drawable.bg_wheel_value);
        centerWheel.setWheelForeground(R.drawable.bg_wheel_value);
        rightWheel.setWheelForeground(R.drawable.bg_wheel_value);

        leftWheel.setVisibleItems(5);
        final RangeWheelAdapter yearAdapter = new RangeWheelAdapter(appContext, minDateParts[0], maxDateParts[0], "%d年");
        leftWheel.setViewAdapter(yearAdapter);

        centerWheel.setVisibleItems(5);
        // Months are limited only when both bounds fall in the same year: register month 3 and
        // current month 7 in one year give months 3 to 7; otherwise 1 to 12.
        int mb = minDateParts[0] == maxDateParts[0] ? minDateParts[1] : 1;
        int mx = minDateParts[0] == maxDateParts[0] ? maxDateParts[1] : 12;
        monthAdapter = new RangeWheelAdapter(appContext, mb, mx, "%02d月");
        centerWheel.setViewAdapter(monthAdapter);

        rightWheel.setVisibleItems(5);
        // Days are limited likewise only when both bounds share the same year and month.
        int db = ((minDateParts[0] == maxDateParts[0]) && (minDateParts[1] == maxDateParts[1])) ? minDateParts[2] : 1;
        int dx = ((minDateParts[0] == maxDateParts[0]) && (minDateParts[1] == maxDateParts[1])) ? maxDateParts[2] : 31;
        dayAdapter = new RangeWheelAdapter(appContext, db, dx, "%02d日");
        rightWheel.setViewAdapter(dayAdapter);

        leftWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The date, record, value, range and input refresh once scrolling stops, not on
                // each change; updateDateText must run first because reloadRecord and loadValue
                // read date.
                updateDateText();
                reloadRecord();
                loadValue();
                updateRange();
                updateValueText();
            }
        });
        leftWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Sets the month range for the new year, then moves the month wheel to match the
                // kept month.
                selectedDateParts[0] = yearAdapter.getValue(newValue);
                if (selectedDateParts[0] == minDateParts[0]) {
                    monthAdapter.setMinValue(minDateParts[1]);
                    monthAdapter.setMaxValue(12);
                } else if (selectedDateParts[0] == maxDateParts[0]) {
                    monthAdapter.setMinValue(1);
                    monthAdapter.setMaxValue(maxDateParts[1]);
                } else {
                    monthAdapter.setMinValue(1);
                    monthAdapter.setMaxValue(12);
                }
                // In the register year the month index is the offset from the register month and
                // is clamped to 0 below it; in other years it is month minus 1, clamped to the
                // last month, so month 9 with months 1 to 4 becomes month 4 at index 3.
                if (selectedDateParts[0] == minDateParts[0]) {
                    if (selectedDateParts[1] - minDateParts[1] < 0) {
                        selectedDateParts[1] = minDateParts[1];
                        centerWheel.setCurrentItem(0);
                    } else {
                        centerWheel.setCurrentItem(selectedDateParts[1] - minDateParts[1]);
                    }
                } else {
                    if (selectedDateParts[1] > monthAdapter.getItemsCount()) {
                        selectedDateParts[1] = monthAdapter.getItemsCount();
                        centerWheel.setCurrentItem(selectedDateParts[1] - 1);
                    } else if (centerWheel.getCurrentItem() != selectedDateParts[1] - 1) {
                        centerWheel.setCurrentItem(selectedDateParts[1] - 1);
                    } else {
                        // The month wheel did not move, so no month event follows and the day
                        // range is updated here instead.
                        if (selectedDateParts[0] == maxDateParts[0] && selectedDateParts[1] == maxDateParts[1]) {
                            dayAdapter.setMaxValue(maxDateParts[2]);
                        } else {
                            dayAdapter.setMaxValue(TimeUtils.getDaysInMonth(selectedDateParts[0], selectedDateParts[1]));
                        }
                        if (selectedDateParts[2] > dayAdapter.getItemsCount()) {
                            rightWheel.setCurrentItem(dayAdapter.getItemsCount() - 1);
                        }
                    }
                }
            }
        });

        centerWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateDateText();
                reloadRecord();
                loadValue();
                updateRange();
                updateValueText();
            }
        });
        centerWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Sets the day range for the new month, then moves the day wheel to match the kept
                // day.
                selectedDateParts[1] = monthAdapter.getValue(newValue);

                // 根据月调整天的范围
                if ((minDateParts[0] == maxDateParts[0]) && (selectedDateParts[1] == minDateParts[1])
                        && (selectedDateParts[1] == maxDateParts[1])) {
                    // The register month and the current month are the same month, so only days
                    // from the register day to today are allowed.
                    dayAdapter.setMinValue(minDateParts[2]);
                    dayAdapter.setMaxValue(maxDateParts[2]);
                } else if ((selectedDateParts[0] == minDateParts[0]) && (selectedDateParts[1] == minDateParts[1])) {
                    dayAdapter.setMinValue(minDateParts[2]);
                    dayAdapter.setMaxValue(TimeUtils.getDaysInMonth(selectedDateParts[0], selectedDateParts[1]));
                } else if ((selectedDateParts[0] == maxDateParts[0]) && (selectedDateParts[1] == maxDateParts[1])) {
                    dayAdapter.setMinValue(1);
                    dayAdapter.setMaxValue(maxDateParts[2]);
                } else {
                    dayAdapter.setMinValue(1);
                    dayAdapter.setMaxValue(TimeUtils.getDaysInMonth(selectedDateParts[0], selectedDateParts[1]));
                }

                // In the register month the day index is the offset from the register day and is
                // clamped to 0 below it.
                if (selectedDateParts[0] == minDateParts[0] && selectedDateParts[1] == minDateParts[1]) {
                    if (selectedDateParts[2] - minDateParts[2] < 0) {
                        selectedDateParts[2] = minDateParts[2];
                        rightWheel.setCurrentItem(0);
                    } else {
                        rightWheel.setCurrentItem(selectedDateParts[2] - minDateParts[2]);
                    }
                } else {
                    // Elsewhere the day is clamped to the month length: day 31 moving into a
                    // 30-day month becomes day 30 at index 29.
                    if (selectedDateParts[2] > dayAdapter.getItemsCount()) {
                        selectedDateParts[2] = dayAdapter.getItemsCount();
                        rightWheel.setCurrentItem(selectedDateParts[2] - 1);
                    } else if (rightWheel.getCurrentItem() != selectedDateParts[2] - 1) {
                        rightWheel.setCurrentItem(selectedDateParts[2] - 1);
                    }
                }
            }
        });

        rightWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateDateText();
                reloadRecord();
                loadValue();
                updateRange();
                updateValueText();
            }
        });
        rightWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only stores the day; everything else is refreshed when scrolling stops.
                selectedDateParts[2] = dayAdapter.getValue(newValue);
            }
        });
        // Places the wheels on the initial date once every listener is attached.
        syncWheelPositions();
    }

    private void syncWheelPositions() {
        // The year index is the offset from the register year. Months and days are placed at their
        // offset from their wheel's first value, e.g. the register month in the register year.
        leftWheel.setCurrentItem(selectedDateParts[0] - minDateParts[0]);
        // setCurrentItem notifies the changing listeners when the index changes, so setting the
        // year first lets its listener adjust the month range before the month index is computed
        // from it.
        centerWheel.setCurrentItem(selectedDateParts[1] - monthAdapter.getMinValue());
        rightWheel.setCurrentItem(selectedDateParts[2] - dayAdapter.getMinValue());
    }

    /**
     * date is rebuilt only here from the selected parts, so wheel changes reach the record lookup
     * only after this runs.
     */
    private void updateDateText() {
        date = String.format(Locale.CHINA, "%04d-%02d-%02d", selectedDateParts[0], selectedDateParts[1],
                selectedDateParts[2]);
        // Today's date is shown as the today label instead of the date string.
        dateText.setText(TimeUtils.isTodayDate(date) ? getString(R.string.slim_record_today) : date);

    }

    /**
     * Moves the date by diff days, refusing with a toast to pass today or the register date.
     */
    private void shiftDate(int diff) {
        String newDate = TimeUtils.addToDate(date, Calendar.DATE, diff);
        // Neither the range nor the curve changes here, so updateRange is not called.
        if (TimeUtils.isAfter(newDate, today)) {
            ToastUtil.showCenterToast(R.string.toast_after_today);
        } else if (TimeUtils.isBefore(newDate, registerDate)) {
            ToastUtil.showCenterToast(R.string.toast_before_register_day_1);
        } else {
            date = newDate;
            NumberUtils.parseDateParts(date, selectedDateParts);
            updateDateText();
            syncWheelPositions();
            reloadRecord();
            loadValue();
            updateValueText();
        }
    }

    private void updateRange() {
        // Valid only for curve types 15 to 22; any other type throws
        // ArrayIndexOutOfBoundsException.
        int index = curveType - 5 - 10;
        minValue = MIN_VALUES[index];
        maxValue = MAX_VALUES[index];
    }

    private void updateValueText() {
        if (value > 0) {
            // setText also runs the input filter and the TextWatcher, so value is parsed again
            // from the formatted text.
            valueEdit.setText(NumberUtils.formatFloat(value));
            valueEdit.setSelection(valueEdit.length());
        } else {
            // Zero or a negative value shows an empty field.
            valueEdit.setText(R.string.empty);
        }
    }

    /**
     * Loads the value of the current curve from the current record, or a default when there is
     * none.
     */
    private void loadValue() {
        if (record != null) {
            if (isWeightCurve()) {
                // A weight note holds a plain number, which is also kept as originalValue for the
                // inspire screen.
                originalValue = value = NumberUtils.parseFloatOrZero(record.getNote());
            } else if (isRatioCurve()) {
                value = NumberUtils.parseFloatOrZero(record.getNote());
            } else {
                // A circumference note is JSON with one entry per body part, read by this curve's
                // key.
                value = DataUtils.jsonFloatValue(record, NumberUtils.getCircumferenceDataTypeText(curveType));
            }
        } else {
            // With no record the field starts empty, unless the ratio curve may be filled in
            // automatically.
            value = 0;
            if (isRatioCurve() && AppPrefs.isBodyFatAutoFill()) {
                value = FormulaUtils.calcBodyFatRate(
                        RecordSyncManager.getInstance().getWeightOn(date),//当前选择日期体重
                        RecordSyncManager.getInstance().getWaistlineBefore(date), //腰围
                        AppRoot.getUser().getGender() == 0);//是否女性
            }
        }
    }

    /**
     * Weight uses the layout's own radio button; the other curves use the ids made in
     * addCurveButtons.
     */
    private void checkCurveSelection() {
        if (isWeightCurve()) {
            curveGroup.check(R.id.rbtn_weight);
        } else {
            curveGroup.check(curveType + RADIO_ID_BASE);
        }
    }

    /**
     * Shows the keyboard 300 ms later on the Timer's thread.
     */
    private void scheduleValueFocus() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard(valueEdit);
                // Stops the timer after its single run.
                timer.cancel();
                timer.purge();
            }
        }, 300);
    }

    private boolean isWeightCurve() {
        return curveType == 15;
    }

    private boolean isRatioCurve() {
        return curveType == 22;
    }

    /**
     * Hides the keyboard and finishes without the exit animation, without calling super.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard(valueEdit.getWindowToken());
        finish();
        overridePendingTransition(0, 0);
    }

    // 校验并保存当前值
    private void saveValue() {
        // Values outside the curve's range stop with a toast and save nothing.
        if (value < minValue) {
            ToastUtil.showCenterToast(getString(R.string.toast_less_than_min_value, minValue));
        } else if (value > maxValue) {
            ToastUtil.showCenterToast(getString(R.string.toast_more_than_max_value, maxValue));
        } else {

            if (isRatioCurve()) {
                saveContent = NumberUtils.formatFloat(value);
                persistRecord(22);
            } else if (!isWeightCurve()) {
                // A circumference record keeps every body part in one JSON note, so the existing
                // note is parsed and only this curve's key is replaced; other parts stay
                // unchanged.
                JSONObject json = new JSONObject();
                if (record != null) {
                    json = JsonUtils.parseJsonObject(record.getNote());
                }

                try {
                    // Stores the value as a formatted string under the key for this curve.
                    json.put(NumberUtils.getCircumferenceDataTypeText(curveType), NumberUtils.formatFloat(value));
                    saveContent = json.toString();
                } catch (JSONException e) {
                    LogUtils.debug("test", "保存围度数据时记录Json化失败");
                }
                persistRecord(6);
            } else {
                saveContent = NumberUtils.formatFloat(value);
                // Reaching the target means a weight at or below the target entered for a date not
                // before this one; with target 60, entering 59.5 for today opens the dialog, while
                // the same value for an earlier day is saved directly.
                String today = TimeUtils.getUserDateShort(AppRoot.getUser());
                // 达到目标体重
                if (Float.compare(Float.parseFloat(saveContent), AppRoot.getUser().getTargetWeight()) <= 0 && date.compareTo
                        (today) >= 0) {
                    showReachTargetDialog();
                } else {
                    persistRecord(5);
                }

            }
        }
    }

    /**
     * Creates a record only when the day has none; the type argument is used only then, and an
     * existing record keeps its fields and only gets the new note.
     */
    private void persistRecord(int type) {

        if (record == null) {
            record = new Record();
            record.setStatus(0);
            // count holds the record type code, the same 5, 6 or 22 that reloadRecord queries and
            // the update event checks.
            record.setCount(type);
            record.setStartTime(TimeUtils.getDateTimeSeconds(date));
            record.setUserId(AppRoot.getUser().getUserId());
            record.setEndTime(DataUtils.addTimeOffset(record.getStartTime(), record.getCount()));
        }
        record.setNote(saveContent);
        // The loading view stays until UpdateRecordEvent arrives.
        RecordSyncManager.getInstance().uploadRecord(record);
        showLoading(R.string.loading_save_data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The background and the left button both close the screen.
            case R.id.llyt_root:
            case R.id.btn_left:
                onBackPressed();
                break;
            // Hides the keyboard so the wheels can be seen.
            case R.id.tv_date:
                hideKeyboard(valueEdit.getWindowToken());
                if (datePickerView.getVisibility() == View.GONE) {
                    datePickerView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_previous:
                shiftDate(-1);
                break;
            case R.id.iv_next:
                shiftDate(1);
                break;
            case R.id.et_value:
                if (datePickerView.getVisibility() == View.VISIBLE) {
                    datePickerView.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_right: // 保存
                logSaveEvent();
                try {
                    saveValue();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    ToastUtil.showToast(R.string.save_failed);
                }
                break;
        }
    }

    /**
     * Sets the curve, then its unit, record, value and range; updateRange runs before
     * updateValueText because setText passes through the input filter, which reads the range.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtn_weight) {
            curveType = 15;
        } else {
            curveType = checkedId - RADIO_ID_BASE;
        }
        unitText.setText(isWeightCurve() ? "kg" : isRatioCurve() ? "%" : "cm");
        reloadRecord();
        loadValue();
        updateRange();
        updateValueText();
    }

    private void reloadRecord() {
        // Record type 5 is weight, 22 body fat ratio and 6 holds all circumferences.
        int type = isWeightCurve() ? 5 : isRatioCurve() ? 22 : 6;
        List<Record> records = RecordSyncManager.getInstance().getRecordsByType(date, type);
        // Only the first record for the day is used; none leaves record null, so the next save
        // creates one.
        if (records != null && !records.isEmpty()) {
            record = records.get(0);
        } else {
            record = null;
        }
    }

    public void onEventMainThread(UpdateRecordEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            // This local record shadows the field.
            Record record = event.getRecord();
            // 保存体重数据
            if (event.getRecord().getCount() == 5 && event.getRecord().getName()
                    .equals
                            (AppRoot.getUser().getUserId())) {
                // A saved weight record records the update time, and a save for today also opens
                // the inspire screen with the old and new values.
                AppPrefs.setUpdateWeightTime();
                // 保存今天，触发体重励志弹窗
                if (TimeUtils.isTodayDate(record.getExtra())) {
                    WeightInspireActivity.start(this, record.getExtra(), originalValue, NumberUtils.parseFloatOrZero(record.getNote()));
                }
                setResult(RESULT_OK);
                onBackPressed();
            } else {
                // Circumference saves keep the screen open for the next part; ratio saves close
                // it; both show the success toast.
                if (event.getRecord().getCount() == 22) {
                    onBackPressed();
                }
                ToastUtil.showToast(R.string.save_success);
            }
        } else if (event.isFailure()) {
            // On failure asks for login again when needed.
            showLoginIfNeeded();
        }

    }

}
