/*
 * Lets the user enter one day's body weight, body-fat rate or a circumference measurement and
 * upload it as a record. A tab picks the curve type. The date comes from previous/next buttons or
 * a three-wheel picker held between the registration date and today. Tab and wheel changes run
 * loadRecord, computeValue, updateValueRange and updateValueInput in that order, so the field
 * shows that date's stored value within that type's limits; the previous/next buttons skip
 * updateValueRange because the type is unchanged. Saving builds the record note, hands the record
 * to RecordSyncManager and shows a loading state that the UpdateRecordEvent handler clears; a
 * weight at or under the target can also lead to an account reset whose outcome arrives as a
 * ResetEvent.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.ResetEvent;
import com.cyvofen.android.slimcoach.event.ResultMessageEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.guide.HabitSurveyActivity;
import com.cyvofen.android.slimcoach.ui.widget.VerticalSelectDialog;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.RecordSyncManager;
import api.SlimApi;

import app.json.JsonUtils;

import app.prefs.AppPrefs;

import adapter.NumericWheelAdapter;

import listener.GestureListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录曲线页面
 */
public class RecordWeightActivity extends BaseFragmentActivity {

    private static final String LOG_TAG = RecordWeightActivity.class.getSimpleName();
    /**
     * Key for the date in both the launch intent and the saved state; the three keys below are
     * used only in the saved state.
     */
    private static final String DATE_KEY = "date";
    private static final String TYPE_KEY = "type";
    private static final String DATA_KEY = "data";
    private static final String VALUE_KEY = "value";
    /**
     * 曲线的最大取值
     */
    private static final int[] MAX_VALUES = {200, 100, 150, 150, 150, 100, 150, 100};
    /**
     * 曲线的最小取值
     */
    private static final int[] MIN_VALUES = { 20, 15,  50,  50,  30,  15,  50,   1};
    private TabLayout tabLayout;
    private String[] curveNames;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView dateText;
    private String date;
    /**
     * 日期的控制滚轮
     */
    private View wheelPanel;
    private WheelView leftWheel;
    private WheelView centerWheel;
    private WheelView rightWheel;
    /**
     * 减肥日记、围度的分类展示
     */
    private TextView typeText;
    private TextView unitText;
    /**
     * 减肥日志、围度的值展示
     */
    private EditText valueEdit;
    private Button saveButton;
    /**
     * Curve code: 15 is weight, 22 is body fat, and any other value is a circumference type from
     * NumberUtils.getCurveType. It selects the record type, the unit and the row of
     * MIN_VALUES/MAX_VALUES.
     */
    private int curveType;
    /**
     * Current numeric value of the field. computeValue sets it, the TextWatcher resets it on every
     * text change, and saveRecord checks it; zero or less shows an empty field.
     */
    private float value;
    /**
     * Limits for the current curve, refreshed by updateValueRange and read by both the input
     * filter and saveRecord.
     */
    private int minValue;
    private int maxValue;
    /**
     * Year, month and day of the date being edited, as filled by NumberUtils.parseDateParts. The
     * wheels write into it and updateDateText rebuilds date from it.
     */
    private int[] selectedDate = new int[3];
    /**
     * Earliest selectable date, the registration day; maxDate below holds today.
     */
    private int[] minDate = new int[3];
    private int[] maxDate = new int[3];
    private String registerDate;
    private String todayDate;
    /**
     * Note text built by saveRecord and written into the record by persistRecord.
     */
    private String saveValue;
    /**
     * Record for the current date and type as found by loadRecord, or null; persistRecord creates
     * one when it is null and keeps it.
     */
    private Record record;
    /**
     * Weight read from an existing weight record before editing, passed with the new weight to
     * WeightInspireActivity; computeValue leaves it unchanged when no weight record exists.
     */
    private float initialValue;
    /**
     * Kept as a field, unlike the year and day adapters, so syncWheelPositions can read the month
     * wheel's current minimum.
     */
    private NumericWheelAdapter monthAdapter;

    /**
     * Opens the page without a date extra, so initData falls back to today.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, RecordWeightActivity.class));
    }

    public static void launchWithDate(Context context, String toDate) {
        Intent intent = new Intent(context, RecordWeightActivity.class);
        intent.putExtra(DATE_KEY, toDate);
        context.startActivity(intent);
    }

    /**
     * Starts the page for a date so that the fragment gets a result; closeWithResult always
     * answers RESULT_OK with an empty intent.
     */
    public static void launchForResult(Fragment fragment, String date, int requstCode) {
        Intent intent = new Intent(fragment.getActivity(), RecordWeightActivity.class);
        intent.putExtra(DATE_KEY, date);
        fragment.startActivityForResult(intent, requstCode);
    }

    @Override
    protected void initData() {
        super.initData();

        // A missing or empty date extra falls back to today, and the curve starts on weight (15),
        // matching the first tab.
        date = getIntent().getStringExtra(DATE_KEY);
        if(TextUtils.isEmpty(date)) {
            date = TimeUtils.getTodayDate();
        }
        curveType = 15;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Reads back the record, curve type, date and value under the same keys that saveState
        // writes, then lets the base class continue.
        record = (Record) savedInstanceState.getSerializable(DATA_KEY);
        curveType = savedInstanceState.getInt(TYPE_KEY);
        date = savedInstanceState.getString(DATE_KEY);
        value = savedInstanceState.getFloat(VALUE_KEY);
        super.restoreState(savedInstanceState);
    }

    @Override
    protected void saveState(Bundle state) {
        super.saveState(state);

        state.putSerializable(DATA_KEY, record);
        state.putInt(TYPE_KEY, curveType);
        state.putString(DATE_KEY, date);
        state.putFloat(VALUE_KEY, value);
    }

    @Override
    protected void initBeforeData() {
        super.initBeforeData();

        setTitleBarVisible(false);
        // One curve name per tab. The tab listener treats position 0 as weight and position 1 as
        // body fat, and maps the rest by name.
        curveNames = resources.getStringArray(R.array.all_curve);
        // Keeps only the first 10 characters, the date part, of the registration time, so it
        // compares with the day strings used on this page.
        registerDate = AppRoot.getUser().getRegisterDate().substring(0, 10);
        todayDate = TimeUtils.getTodayDate();
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();

        // Splits each day string into year, month and day ints; the wheel setup and
        // syncWheelPositions index the wheels from these three arrays.
        NumberUtils.parseDateParts(date, selectedDate);
        NumberUtils.parseDateParts(registerDate, minDate);
        NumberUtils.parseDateParts(todayDate, maxDate);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the left title button: it hides the keyboard and returns RESULT_OK.
        closeWithResult();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_record_curve);
        setTitleBarVisible(false);
        // Finds the views and adds the tabs before bindListeners attaches the tab listener, so the
        // automatic selection of the first added tab does not run the listener; the calls below
        // set up the weight state instead.
        createPasswordTipDialog();
        initWheelPanel();//载入日期面板
        bindListeners();//绑定事件

        // Order matters: computeValue reads the record that loadRecord found, and the limits must
        // be set before updateValueInput's text passes through the input filter.
        loadRecord();
        computeValue();
        updateValueRange();
        //更新数值输入状态
        updateValueInput();
        updateDateText();
        updateValueInput();
        // The first tab is weight, so kg is set here without the tab listener.
        unitText.setText("kg");
        //延迟弹出键盘
        showKeyboardDelayed();
    }

    private void createPasswordTipDialog() {
        leftButton = (TextView) findViewById(R.id.actionbar_ibtn_left);
        prevButton = (ImageView) findViewById(R.id.iv_previous);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        dateText = (TextView) findViewById(R.id.tv_date);
        rightButton = (TextView) findViewById(R.id.actionbar_btn_right);
        tabLayout = (TabLayout) findViewById(R.id.indicator);
        for (int i = 0; i < curveNames.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(curveNames[i]));
        }
        typeText = (TextView) findViewById(R.id.tv_type);
        unitText = (TextView) findViewById(R.id.tv_unit);
        valueEdit = (EditText) findViewById(R.id.et_value);
        saveButton = (Button) findViewById(R.id.btn_save);
    }

    /**
     * Hides the picker's own action bar and keeps the panel hidden until the date text is tapped.
     */
    private void initWheelPanel() {
        wheelPanel = findViewById(R.id.wheel_date);
        wheelPanel.findViewById(R.id.actionbar).setVisibility(View.GONE);
        wheelPanel.setVisibility(View.GONE);
        initWheels();
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult();
            }
        });
        // Both arrows step one day through changeDate, which refuses dates after today or before
        // registration.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate(-1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate(1);
            }
        });
        //查看按钮
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports an analytics event, then opens the curve data page.
                MobclickAgent.onEvent(RecordWeightActivity.this, "btn_markdata");
                CurveDataActivity.startCurveData(RecordWeightActivity.this);
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only opens the panel, and tapping the date again leaves it open; a tap on
                // the value field closes it. selectedDate is re-read from date before the wheels
                // are positioned.
                hideKeyboard(valueEdit.getWindowToken());
                if (wheelPanel.getVisibility() == View.GONE) {
                    wheelPanel.setVisibility(View.VISIBLE);
                    NumberUtils.parseDateParts(date, selectedDate);
                    syncWheelPositions();//定位选择轮位置
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is weight (15), position 1 is body fat (22), and the rest map by tab
                // name; the unit follows as kg, % or cm.
                int position = tab.getPosition();
                if (position == 0) {
                    curveType = 15;
                } else if (position == 1) {
                    curveType = 22;
                } else {
                    curveType = NumberUtils.getCurveType(curveNames[position]);
                }
                unitText.setText(isWeightCurve() ? "kg" : (isBodyFatCurve() ? "%" : "cm"));
                typeText.setText(getString(R.string.record_now_type, curveNames[position]));
                //重新加载记录的时候必须有一个时间的标识才能找到相应的记录
                loadRecord();
                // Same refresh order as initView: record, then value, then limits, then field
                // text.
                computeValue();
                updateValueRange();
                updateValueInput();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Returning null keeps the inserted text as typed. Returning dest.subSequence(dstart,
        // dend), the text being replaced, drops the insertion, and any other return value replaces
        // it. The filter also runs on setText, so a formatted value such as "65.5" (not all digits
        // and not ".") returns null and is kept.
        valueEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String patten = "[0-9]*";
                String value = dest.toString();
                // Deletions arrive as an empty source and are always let through.
                if ("".equals(source.toString())) {//过滤规则1：输入结束则无值
                    return null;
                } else {
                    Pattern p = Pattern.compile(patten);
                    Matcher m = p.matcher(source);
                    if (value.contains(".")) {
                        if (!m.matches()) {
                            return null;
                        }
                    } else {
                        if (!m.matches() && !source.toString().equals(".")) {
                            return null;
                        } else {
                            //许多数字后可能会跟上小数点，此处在输入的数字太小时不允许输入小数点。
                            if (source.toString().equals(".")) {
                                // A point may not follow a number below the minimum. With weight's
                                // minimum of 20, "1" followed by "." is refused with a toast. An
                                // empty field parses to 0 and is refused the same way, which also
                                // keeps Float.parseFloat below from seeing a lone ".".
                                if (NumberUtils.parseFloatOrZero(value) < minValue) {
                                    ToastUtil.showCenterToast(getString(R.string.toast_less_than_min_value, minValue));
                                    return dest.subSequence(dstart, dend);
                                }
                            }
                        }
                    }
                    if (!source.toString().equals("")) {
                        // The candidate is the whole of dest followed by source, not the text with
                        // source inserted at dstart. For weight (max 200), "20" + "9" gives 209
                        // and is refused, while "19" + "9" gives 199 and passes.
                        float userValue = Float.parseFloat(dest.toString() + source.toString());
                        //小数点的存在会影响到能够输入的数最大与最小值，此处规则弹出提示并禁止输入
                        if (userValue > maxValue) {
                            ToastUtil.showCenterToast(getString(R.string.toast_more_than_max_value, maxValue));
                            return dest.subSequence(dstart, dend);
                            //有些值在输入整数时特别接近最大值，此处在输入小数点时进行处理
                        } else if (userValue == maxValue) {
                            // "200" + "." equals the maximum and is refused, so the maximum can
                            // only be entered as a whole number.
                            if (source.toString().equals(".")) {
                                ToastUtil.showCenterToast(getString(R.string.toast_more_than_max_value, maxValue));
                                return dest.subSequence(dstart, dend);
                            }
                        }
                    }
                    if (value.contains(".")) {//规则3：保留一位小数
                        // With the point at index i, only a position right after it is allowed.
                        // For "65." (i = 2), typing at dend 3 gives 3 - 2 = 1 and yields "65.5"; a
                        // further digit at dend 4 gives 2 and is refused with a toast.
                        if (dend - value.indexOf(".") > 1) {
                            ToastUtil.showCenterToast(R.string.toast_only_one_decimal);
                            return dest.subSequence(dstart, dend);
                        } else {
                            return dest.subSequence(dstart, dend) + source.toString();
                        }
                    } else {
                        return dest.subSequence(dstart, dend) + source.toString();
                    }
                }
            }
        }});
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps value in step with the text, including text set by updateValueInput; an empty
            // or unparsable field gives 0.
            @Override
            public void afterTextChanged(Editable s) {
                //将用户的输入反应到当前输入的值中
                value = NumberUtils.parseFloatOrZero(s.toString());
            }
        });
        valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard saves just like the save button. Returning false leaves the
                // action unconsumed, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    trackSaveClick();
                    try{
                        saveRecord();
                    } catch (Exception e) {
                        // Any exception thrown while saving ends as a save-failed toast and the
                        // page stays open.
                        ToastUtil.showToast(R.string.save_failed);
                    }

                }
                return false;
            }
        });
        valueEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wheelPanel.getVisibility() == View.VISIBLE) {
                    wheelPanel.setVisibility(View.GONE);
                }
            }
        });
        //保存按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSaveClick();
                try {
                    saveRecord();
                } catch (Exception e) {
                    ToastUtil.showToast(R.string.save_failed);
                }
            }
        });
    }

    /**
     * Builds year, month and day wheels bounded by minDate (registration) and maxDate (today).
     * Months are narrowed only when both dates fall in one year, and days only when both fall in
     * one month; otherwise the change listeners below narrow them as the year and month move. Each
     * item index is the value minus its adapter's minimum.
     */
    private void initWheels() {

        findViewById(R.id.alert_text).setVisibility(View.GONE);

        leftWheel = (WheelView) findViewById(R.id.wheel_left);
        centerWheel = (WheelView) findViewById(R.id.wheel_center);
        rightWheel = (WheelView) findViewById(R.id.wheel_right);

        leftWheel.setWheelForeground(R.drawable.bg_wheel_value);
        centerWheel.setWheelForeground(R.drawable.bg_wheel_value);
        rightWheel.setWheelForeground(R.drawable.bg_wheel_value);

        leftWheel.setVisibleItems(5);
        final NumericWheelAdapter yearAdapter = new NumericWheelAdapter(appContext, minDate[0], maxDate[0], "%d年");
        leftWheel.setViewAdapter(yearAdapter);
        centerWheel.setVisibleItems(5);
        // Example: if registration and today fall in one year, in months 3 and 8, the month wheel
        // runs 3..8; when the years differ it starts at 1..12.
        int minMonth = (minDate[0] == maxDate[0]) ? minDate[1] : 1;
        int maxMonth = (minDate[0] == maxDate[0]) ? maxDate[1] : 12;
        monthAdapter = new NumericWheelAdapter(appContext, minMonth, maxMonth, "%02d月");
        centerWheel.setViewAdapter(monthAdapter);
        rightWheel.setVisibleItems(5);
        final int minDay = (minDate[0] == maxDate[0] && minDate[1] == maxDate[1]) ? minDate[2] : 1;
        final int maxDay = (minDate[0] == maxDate[0] && minDate[1] == maxDate[1]) ? maxDate[2] : 31;
        final NumericWheelAdapter dayAdapter = new NumericWheelAdapter(appContext, minDay, maxDay, "%02d日");
        rightWheel.setViewAdapter(dayAdapter);

        leftWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            // A date change is committed only when a wheel stops. The text is rebuilt from
            // selectedDate, and the record, value, limits and field are refreshed for that day.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateDateText();
                loadRecord();//按新的日期查找相应的日期的记录
                computeValue();
                updateValueRange();
                updateValueInput();
            }
        });
        leftWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Maps the item back to a year, then narrows the months. The registration year
                // starts at its month, the current year ends at its month, and other years span
                // 1..12.
                selectedDate[0] = yearAdapter.getValue(newValue);
                if (selectedDate[0] == minDate[0]) {
                    monthAdapter.setMinValue(minDate[1]);
                    monthAdapter.setMaxValue(12);
                } else if (selectedDate[0] == maxDate[0]) {
                    monthAdapter.setMinValue(1);
                    monthAdapter.setMaxValue(maxDate[1]);
                } else {
                    monthAdapter.setMinValue(1);
                    monthAdapter.setMaxValue(12);
                }
                // Re-places the month wheel for the new range. In the registration year the index
                // is the month minus the first month, clamped to the first item.
                if (selectedDate[0] == minDate[0]) {
                    if (selectedDate[1] - minDate[1] < 0) {
                        selectedDate[1] = minDate[1];
                        centerWheel.setCurrentItem(0);
                    } else {
                        centerWheel.setCurrentItem(selectedDate[1] - minDate[1]);
                    }
                } else {
                    // Elsewhere the range starts at 1, so the index is month - 1. A month beyond
                    // the item count, for example 7 when the current year ends at 3, is clamped to
                    // the last month.
                    if (selectedDate[1] > monthAdapter.getItemsCount()) {
                        selectedDate[1] = monthAdapter.getItemsCount();
                        centerWheel.setCurrentItem(selectedDate[1] - 1);
                    } else {
                        if (centerWheel.getCurrentItem() != selectedDate[1] - 1) {
                            centerWheel.setCurrentItem(selectedDate[1] - 1);
                        } else {
                            // If the month item does not move, the day limit is recomputed here
                            // for the new year, for example February between 28 and 29 days, and
                            // the day wheel is pulled back when it is past the end.
                            dayAdapter.setMaxValue(TimeUtils.getDaysInMonth(selectedDate[0], selectedDate[1]));
                            if (selectedDate[2] > dayAdapter.getItemsCount()) {
                                rightWheel.setCurrentItem(dayAdapter.getItemsCount() - 1);
                            }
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
                loadRecord();
                computeValue();
                updateValueRange();
                updateValueInput();
            }
        });
        centerWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Day bounds per case: registration and today in the same month give
                // minDay..maxDay; the registration month starts at its day; the current month ends
                // at today; other months run from 1 to the length TimeUtils.getDaysInMonth
                // returns.
                selectedDate[1] = monthAdapter.getValue(newValue);
                if (minDate[0] == maxDate[0] && selectedDate[1] == minDate[1] && selectedDate[1] == maxDate[1]) {
                    dayAdapter.setMinValue(minDate[2]);
                    dayAdapter.setMaxValue(maxDate[2]);
                } else if (selectedDate[0] == minDate[0] && selectedDate[1] == minDate[1]) {
                    dayAdapter.setMinValue(minDate[2]);
                    dayAdapter.setMaxValue(TimeUtils.getDaysInMonth(selectedDate[0], selectedDate[1]));
                } else if (selectedDate[0] == maxDate[0] && selectedDate[1] == maxDate[1]) {
                    dayAdapter.setMinValue(1);
                    dayAdapter.setMaxValue(maxDate[2]);
                } else {
                    dayAdapter.setMinValue(1);
                    dayAdapter.setMaxValue(TimeUtils.getDaysInMonth(selectedDate[0], selectedDate[1]));
                }
                // Then the day wheel is re-placed. In the registration month the index is the day
                // minus its first day, clamped to 0. Elsewhere the index is day - 1, with the day
                // clamped to the month length, so 31 becomes 30 in a 30-day month.
                if (selectedDate[0] == minDate[0] && selectedDate[1] == minDate[1]) {
                    if (selectedDate[2] - minDate[2] < 0) {
                        selectedDate[2] = minDate[2];
                        rightWheel.setCurrentItem(0);
                    } else {
                        rightWheel.setCurrentItem(selectedDate[2] - minDate[2]);
                    }
                } else {
                    if (selectedDate[2] > dayAdapter.getItemsCount()) {
                        selectedDate[2] = dayAdapter.getItemsCount();
                        rightWheel.setCurrentItem(selectedDate[2] - 1);
                    } else {
                        if (rightWheel.getCurrentItem() != selectedDate[2] - 1) {
                            rightWheel.setCurrentItem(selectedDate[2] - 1);
                        }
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
                loadRecord();
                computeValue();
                updateValueRange();
                updateValueInput();
            }
        });
        rightWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only stores the day; the scroll-finished listener above commits it.
                selectedDate[2] = dayAdapter.getValue(newValue);
            }
        });

        // Places the new wheels on the day being edited.
        syncWheelPositions();
    }

    /**
     * 当日期选择轮日期改变或者以外方式引起的日期改变应调用该方法同步当前轮的显示，使其与选择日期一致。
     */
    private void syncWheelPositions() {
        // Each index is the value minus that wheel's minimum. Example: a month wheel starting at 5
        // puts month 7 at index 2; day 15 sits at index 3 in a registration month starting on day
        // 12, and at index 14 otherwise.
        leftWheel.setCurrentItem(selectedDate[0] - minDate[0]);
        // monthAdapter is assigned in initWheels before its first call here, so the null branch
        // only covers calls made before the wheels exist.
        if (monthAdapter != null) {
            centerWheel.setCurrentItem(selectedDate[1] - monthAdapter.getMinValue());
        } else {
            centerWheel.setCurrentItem(0);
        }
        int minDay = (selectedDate[0] == minDate[0] && selectedDate[1] == minDate[1]) ? minDate[2] : 1;
        rightWheel.setCurrentItem(selectedDate[2] - minDay);
    }

    /**
     * 切换日期
     *
     * @param days 追加天数，-1代表前一天，1代表后一天
     */
    private void changeDate(int days) {
        // The stepped day must stay between registration and today; otherwise a toast is shown and
        // nothing changes.
        String dateTextB = TimeUtils.addToDate(date, Calendar.DAY_OF_MONTH, days);//改变日期这个功能应该受今天日期的限制
        LogUtils.debug(LOG_TAG, "changeDateText dateText = " + dateTextB);
        if (TimeUtils.isAfter(dateTextB, todayDate)) {
            ToastUtil.showCenterToast("不能查看今天以后的日期哦");
        } else if (TimeUtils.isBefore(dateTextB, registerDate)) {
            ToastUtil.showCenterToast(R.string.toast_before_register_day_1);
        } else {
            // An accepted date updates the picker and the value. The limits are not recomputed
            // because the curve type is unchanged.
            date = dateTextB;
            NumberUtils.parseDateParts(date, selectedDate);
            updateDateText();
            syncWheelPositions();
            // 应依日期载入记录
            loadRecord();
            computeValue();
            updateValueInput();
        }
    }

    /**
     * 更新dateText
     */
    private void updateDateText() {
        // date is rebuilt here from selectedDate as a zero-padded year-month-day string, so
        // selectedDate is what the wheels and buttons really change. Today's date is shown with
        // the today label instead of digits.
        date = String.format(Locale.CHINA, "%04d-%02d-%02d", selectedDate[0], selectedDate[1], selectedDate[2]);
        dateText.setText(TimeUtils.isTodayDate(date) ? getString(R.string.slim_record_today) : date);
    }

    /**
     * 将日期作为一个消息通过EventBus发出去
     */
    private void postDateChangedEvent() {
        EventBus.getDefault().post(new ResultMessageEvent(true, date));
    }

    public void checkAutoLogin() {
        // Only hides the date panel; the null check covers calls made before initWheelPanel has
        // run.
        if (wheelPanel != null) {
            wheelPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 按日期查询相应的记录显示
     */
    private void loadRecord() {
        // Maps the curve to a record type: weight 5, body fat 22, and every circumference 6.
        // saveRecord passes the same codes to persistRecord, so a loaded record is the one later
        // updated. Circumferences share one record whose JSON note holds a key per measurement,
        // and only the first record returned is used.
        int tempType = isWeightCurve() ? 5 : (isBodyFatCurve() ? 22 : 6);
        List<Record> records = RecordSyncManager.getInstance().getRecordsByType(date, tempType);
        if (records != null && !records.isEmpty()) {
            record = records.get(0);
        } else {
            record = null;
        }
    }

    /**
     * 计算或取值
     */
    private void computeValue() {
        if (record != null) {
            // Weight also sets initialValue, so the inspire page can compare the old and new
            // weight.
            if (isWeightCurve()) {
                initialValue = value = NumberUtils.parseFloatOrZero(record.getNote());
            } else if (isBodyFatCurve()) {
                value = NumberUtils.parseFloatOrZero(record.getNote());
            } else {//在记录存在的情况下查不到此围度的值则应该取不到值或值为0
                value = DataUtils.jsonFloatValue(record, NumberUtils.getCircumferenceDataTypeText(curveType));
            }
        } else {
            // With no record the field is empty. The exception is body fat with auto-fill on,
            // which is estimated from the weight on that date, the last waistline before it, and
            // whether the gender is 0.
            value = 0;
            if (isBodyFatCurve() && AppPrefs.isBodyFatAutoFill()) {
                value = FormulaUtils.calcBodyFatRate(
                        RecordSyncManager.getInstance().getWeightOn(date),
                        RecordSyncManager.getInstance().getWaistlineBefore(date),
                        AppRoot.getUser().getGender() == 0);//计算体脂率
            }
        }
    }

    /**
     * 更新数据的上下限，满足最大最小值的约束
     */
    private void updateValueRange() {
        LogUtils.debug(LOG_TAG, "updateValueRange mCurveType = " + curveType);
        // curveType minus 15 indexes the limit tables. Weight (15) gives index 0, which is
        // 20..200; body fat (22) gives index 7, which is 1..100. Circumference codes from
        // NumberUtils.getCurveType need to fall in 16..21 to stay inside the eight entries.
        int index = curveType - 5 - 10;
        minValue = MIN_VALUES[index];
        maxValue = MAX_VALUES[index];
    }

    /**
     * 监控保存
     */
    private void trackSaveClick() {
        // Sends the curve name as the type attribute of the save analytics event.
        Map<String, String> map = new HashMap<>();
        map.put("type", NumberUtils.getCurveTypeStr(curveType));
        MobclickAgent.onEvent(this, "btn_wtmark_save", map);
    }

    /**
     * 将曲线上的值保存为一条记录；在此过程中需注意，根据曲线的不同，其中的类型也是有区别的
     */
    private void saveRecord() {
        // The range is checked again because deletions always pass the filter and text set by
        // computeValue is not checked against the limits.
        if (value < minValue) {
            ToastUtil.showCenterToast(getString(R.string.toast_less_than_min_value, minValue));
        } else if (value > maxValue) {
            ToastUtil.showCenterToast(getString(R.string.toast_more_than_max_value, maxValue));
        } else {
            if (isBodyFatCurve()) {
                // Body fat stores the formatted number as the note of a type 22 record.
                saveValue = NumberUtils.formatFloat(value);
                persistRecord(22);
            } else if (!isWeightCurve()) {
                JSONObject json = new JSONObject();
                // A circumference starts from the existing note's JSON, so the day's other
                // measurements stay, and only this curve's key is overwritten.
                if (record != null) {
                    json = JsonUtils.parseJsonObject(record.getNote());
                }
                try {
                    json.put(NumberUtils.getCircumferenceDataTypeText(curveType), NumberUtils.formatFloat(value));
                    //围度记录值仅更新单独key部份的数据，其它则保持
                    saveValue = json.toString();
                } catch (JSONException e) {
                    LogUtils.debug("test", "保存围度数据时记录Json化失败");
                }
                persistRecord(6);
            } else {
                saveValue = NumberUtils.formatFloat(value);
                // Weight is stored as a type 5 record. When it is at or below the target weight
                // and the date string is not earlier than userDate, the reset dialog follows the
                // upload.
                String userDate = TimeUtils.getUserDateShort(AppRoot.getUser());
                //输入的体重不大于目标体重
                if ((Float.compare(Float.parseFloat(saveValue), AppRoot.getUser().getTargetWeight()) <= 0) &&
                        //且选择的日期不早于userDate时弹出AlertDialog
                        date.compareTo(userDate) >= 0) {
                    persistRecord(5);
                    showReachTargetDialog();
                } else {
                    persistRecord(5);
                }
            }
        }
    }

    /**
     * Uses the record from loadRecord when there is one. Otherwise it creates one with count set
     * to the type, a start time from date, the current username, and an end time offset from the
     * start by the type. The upload result returns as an UpdateRecordEvent, which clears the
     * loading state shown here.
     */
    private void persistRecord(int type) {
        //在没有记录的情况下还是应该创建一份记录用于更新
        if (record == null) {
            record = new Record();
            record.setStatus(0);
            record.setCount(type);
            record.setStartTime(TimeUtils.getDateTimeSeconds(date));
            record.setAccount(AppRoot.getUser().getUsername());
            record.setEndTime(DataUtils.addTimeOffset(record.getStartTime(), record.getCount()));
        }
        record.setNote(saveValue);
        RecordSyncManager.getInstance().uploadRecord(record);
        showLoading(R.string.loading_save_data);
    }

    /**
     * EventBus main-thread handler for upload results. Only the current user's weight records
     * (count 5) mark the weight update time, and the inspire page opens, with initialValue and the
     * new note value, only when the record's extra is today. Failures call showLoginIfNeeded.
     */
    public void onEventMainThread(UpdateRecordEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            Record newRecord = event.getRecord();
            if (event.getRecord().getCount() == 5
                    && event.getRecord().getAccount().equals(AppRoot.getUser().getUsername())) {
                AppPrefs.setUpdateWeightTime();//已经上传体重
                if (TimeUtils.isTodayDate(newRecord.getExtra())) {
                    WeightInspireActivity.start(this, newRecord.getExtra(), initialValue, NumberUtils.parseFloatOrZero(newRecord.getNote()));
                }
            }
            ToastUtil.showToast(R.string.save_success);
        } else if (event.isFailure()) {
            showLoginIfNeeded();
        }
    }

    /**
     * 询问是否重新开启目标，true则重启，false则不启，仍保持原样
     */
    private void showReachTargetDialog() {
        // The top option (onStart) asks the server to reset the account and shows loading until a
        // ResetEvent arrives; the bottom option (onEnd) only closes the dialog. Either way, the
        // record has already been sent.
        final VerticalSelectDialog dialog = new VerticalSelectDialog(RecordWeightActivity.this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.str_dialog_reach_target_weight_title));
        dialog.setContent(getResources().getString(R.string.str_dialog_reach_target_weight_content));
        dialog.setTopText(getResources().getString(R.string.str_dialog_reach_target_weight_top));
        dialog.setBottomText(getResources().getString(R.string.str_dialog_reach_target_weight_bottom));
        dialog.setListener(new GestureListener() {
            @Override
            public void onStart(View v, int x, int y, Object obj) {
                MobclickAgent.onEvent(RecordWeightActivity.this, "clk_YesRest");
                dialog.dismiss();
                SlimApi.getInstance(appContext).resetAccount();
                showLoading(R.string.loading_save_data);
            }

            @Override
            public void onMove(View v, int x, int y, Object obj) {

            }

            @Override
            public void onEnd(View v, int x, int y, Object obj) {
                MobclickAgent.onEvent(RecordWeightActivity.this, "clk_NoRest");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * On a successful reset, opens HabitSurveyActivity with this class name as fromview and
     * finishes this page.
     */
    public void onEventMainThread(ResetEvent event) {
        dismissLoading();
        if (event.isSuccess()) {
            Intent intent = new Intent();
            intent.setClass(RecordWeightActivity.this, HabitSurveyActivity.class);
            intent.putExtra("fromview", LOG_TAG);
            startActivity(intent);
            finish();
        } else if (event.isFailure()) {
            showLoginIfNeeded();
        }
    }

    /**
     * Curve code 15 is weight and isBodyFatCurve tests 22; every other code is handled as a
     * circumference.
     */
    private boolean isWeightCurve() {
        return curveType == 15;
    }

    private boolean isBodyFatCurve() {
        return curveType == 22;
    }

    /**
     * 带返回值关闭页面
     */
    /** Hides the window's own title bar; the page draws its header in the layout. */
    private void setTitleBarVisible(boolean visible) {
        // getActionBar returns null when the window has no action bar; then nothing happens.
        if (getActionBar() != null) {
            if (visible) {
                getActionBar().show();
            } else {
                getActionBar().hide();
            }
        }
    }

    /**
     * Shared by back and the left title button: it hides the keyboard, then always answers
     * RESULT_OK with an empty intent.
     */
    private void closeWithResult() {
        hideKeyboard(valueEdit.getWindowToken());
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * 按曲线的值更新输入栏里的内容
     */
    private void updateValueInput() {
        // Zero or negative values show an empty field. setText also passes through the input
        // filter and the TextWatcher, which re-reads value from the text, and the cursor moves to
        // the end.
        if (value > 0) {
            valueEdit.setText(NumberUtils.formatFloat(value));
            valueEdit.setSelection(valueEdit.length());
        } else {
            valueEdit.setText(R.string.empty);
        }
    }

    /**
     * 延迟300毫秒后弹起键盘
     */
    private void showKeyboardDelayed() {
        // The TimerTask runs on the Timer's own background thread after 300 ms; cancel and purge
        // end the timer after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard(valueEdit);
                timer.cancel();
                timer.purge();
            }
        }, 300);
    }
}
