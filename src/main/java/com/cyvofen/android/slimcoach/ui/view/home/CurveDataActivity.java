/*
 * Draws a horizontal bar chart of the user's weight, body fat or one body-circumference history,
 * and lets a radio group switch between them. The int chartType selects the series. It comes from
 * the "type" extra (both start helpers pass 5), picks the radio button checked in initView, and is
 * recomputed from the button text on each change. Each loader reads records from
 * RecordSyncManager, rebuilds the shared dataList, sets the adapter's range and modes, and
 * checkAutoLogin then scrolls to the last bar. A BMI line from the current weight and the user's
 * height is set once in initView.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.WeightGirthData;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import adapter.GirthWeightAdapter;

import api.RecordSyncManager;

import app.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重围度曲线界面
 */
public class CurveDataActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Extra key for the caller's source tag; FROM_DEVICE_VALUE hides every circumference button.
     */
    private static final String EXTRA_FROM_KEY = "extra_from";
    public static final String FROM_DEVICE_VALUE = "from_device_yolanda";

    /**
     * 图表的类型，即测量数据的类型
     */
    private int chartType;

    private TextView emptyView;

    private View bodyFatLayout;
    private RadioGroup girthGroup;
    private HorizontalListView chartList;
    private ImageView backButton;
    private GirthWeightAdapter chartAdapter;
    /**
     * Final because the adapter keeps this exact list; the loaders clear and refill it.
     */
    private final List<WeightGirthData> dataList = new ArrayList<WeightGirthData>();

    private String fromSource;

    /**
     * 最大值，柱状图显示的。
     */
    private Float maxValue = 20f;

    /**
     * 最小值。柱状图显示的。
     */
    private Float minValue = 200f;

    /**
     * 开始围度曲线界面，显示体重数据
     *
     * @param context
     */
    public static void startCurveData(Context context) {
        Intent intent = new Intent(context, CurveDataActivity.class);
        intent.putExtra("type", 5);
        context.startActivity(intent);
    }

    /**
     * 开始围度曲线界面，显示体重数据,带来源标志
     *
     * @param context
     */
    public static void startCurveDataFrom(Context context, String fromSource) {
        Intent intent = new Intent(context, CurveDataActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra(EXTRA_FROM_KEY, fromSource);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        setBackEnabled(false);

        Intent intent = getIntent();
        // The default of 0 matches no case in initView's switch, so no button is pre-checked.
        chartType = intent.getIntExtra("type", 0);
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        // A saved type replaces the one read from the intent in initData.
        chartType = state.getInt("type");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putInt("type", chartType);
        super.saveState(outState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_curve_data);
        Intent intent = getIntent();
        fromSource = intent.getStringExtra(EXTRA_FROM_KEY);
        // Coming from the device, only the weight and body-fat buttons remain; INVISIBLE keeps
        // their space in the row.
        if (FROM_DEVICE_VALUE.equals(fromSource)) {
            findViewById(R.id.rbtn_bust).setVisibility(View.INVISIBLE);
            findViewById(R.id.rbtn_arm).setVisibility(View.INVISIBLE);
            findViewById(R.id.rbtn_waist).setVisibility(View.INVISIBLE);
            findViewById(R.id.rbtn_hip).setVisibility(View.INVISIBLE);
            findViewById(R.id.rbtn_thigh).setVisibility(View.INVISIBLE);
            findViewById(R.id.rbtn_calf).setVisibility(View.INVISIBLE);
        }
        bodyFatLayout = findViewById(R.id.llyt_standard_body_fat_rate);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
        TextView bmiTextView = (TextView) findViewById(R.id.tv_bmi);
        backButton = (ImageView) findViewById(R.id.iv_back);
        girthGroup = (RadioGroup) findViewById(R.id.rbtn_girth);
        chartList = (HorizontalListView) findViewById(R.id.hlv_content);
        // The starting range of 10 to 200 is replaced by whichever loader runs next.
        chartAdapter = new GirthWeightAdapter(this, dataList, 10f, 200f, false, true);
        chartList.setAdapter(chartAdapter);

        // Listeners are bound before the switch below, so check() can fire onCheckedChanged, which
        // recomputes chartType from the button text and loads the chart.
        bindListeners();

        switch (chartType) {
            case 5:
                girthGroup.check(R.id.rbtn_weight);
                break;
            case 16:
                girthGroup.check(R.id.rbtn_arm);
                break;
            case 17:
                girthGroup.check(R.id.rbtn_waist);
                break;
            case 18:
                girthGroup.check(R.id.rbtn_hip);
                break;
            case 19:
                girthGroup.check(R.id.rbtn_thigh);
                break;
            case 20:
                girthGroup.check(R.id.rbtn_calf);
                break;
            case 21:
                girthGroup.check(R.id.rbtn_bust);
                break;
            case 22:
                girthGroup.check(R.id.rbtn_body_fat_rate);
                break;
            default:
                break;
        }
        createPasswordTipDialog();
        checkAutoLogin();
        int userHeight = AppRoot.getUser().getHeight();
        // Weight is looked up for the current moment from synced records and combined with the
        // stored height by FormulaUtils.calcBmi.
        float userWeight = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());
        LogUtils.debug("test", "user height:" + userHeight);
        LogUtils.debug("test", "user weight:" + userWeight);
        bmiTextView.setText(getString(R.string.str_curve_data_bmi, FormulaUtils.calcBmi(userWeight, userHeight)));
    }


    private void checkAutoLogin() {
        // Posting defers the scroll until the list has taken the new data, so setSelection targets
        // the last bar; an empty list gives an index of -1.
        chartList.post(new Runnable() {
            @Override
            public void run() {
                chartList.setSelection(chartAdapter.getCount() - 1);
            }
        });
    }

    private void createPasswordTipDialog() {
        if (chartType == 5) {
            loadWeightData();
        } else if (chartType == 22) {
            loadBodyFatData();
        } else {
            dataList.clear();
            Float maxGirth = 10f;
            Float minGirth = 200f;
            List<Record> records = RecordSyncManager.getInstance().getWaistlineRecords();
            // Records are walked from the last index down to 0, so dataList holds them in reverse
            // order.
            for (int i = records.size() - 1; i >= 0; i--) {
                // Each record's note is parsed as JSON, and the value under the key NumberUtils
                // gives for this chartType is read as a float.
                float value = NumberUtils.parseFloatOrZero(
                        JsonUtils.parseJsonObject(records.get(i).getNote()).optString(
                                NumberUtils.getCircumferenceDataTypeText(chartType)));
                // Values of 9 or less are left out of both the range and the chart.
                if (!Float.valueOf(value).equals(Float.NaN) && value > maxGirth) {
                    maxGirth = value;
                }
                if (!Float.valueOf(value).equals(Float.NaN) && value < minGirth && value > 9) {
                    minGirth = value;
                }
                WeightGirthData data = new WeightGirthData();
                data.setKey(TimeUtils.formatDate(records.get(i).getStartTime()));
                data.setDate(TimeUtils.formatShortDate(records.get(i).getStartTime()));
                if (!Float.isNaN(value) && value > 9) {
                    data.setValue(value);
                    data.setHasGirthRecord(true);
                    dataList.add(data);
                }
            }
            // If no value qualified, min stays 200 and max stays 10, and min greater than or equal
            // to max resets the range to 20 and 200. A single value of 72 makes min equal max and
            // resets the range the same way.
            if (Float.compare(minGirth, maxGirth) == 1 || Float.compare(minGirth, maxGirth) == 0) {
                minGirth = 20f;
                maxGirth = 200f;
            }
            chartAdapter.setChartMin(maxGirth);
            chartAdapter.setChartMax(minGirth);
            chartAdapter.setWeightMode(false);
            chartAdapter.setGirthMode(true);
            updateEmptyState();
            chartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no data, the empty view shows and the body-fat legend is hidden. With data, the legend
     * shows only for type 22.
     */
    private void updateEmptyState() {
        if (dataList.size() == 0) {
            bodyFatLayout.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            if (chartType == 22) {
                bodyFatLayout.setVisibility(View.VISIBLE);
            } else {
                bodyFatLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 加载体重数据。
     */
    private void loadWeightData() {
        dataList.clear();
        List<Record> records = RecordSyncManager.getInstance().getWeightRecords();
        LogUtils.debug("test", "size = " + records.size());
        for (int i = records.size() - 1; i >= 0; i--) {
            // Unlike circumferences, every weight record is charted and counted toward the range,
            // with no lower cutoff.
            Float value = NumberUtils.parseFloatOrZero(records.get(i).getNote());
            if (value > maxValue) {
                maxValue = value;
            }
            if (value < minValue) {
                minValue = value;
            }
            WeightGirthData data = new WeightGirthData();
            data.setKey(TimeUtils.formatDate(records.get(i).getStartTime()));
            data.setDate(TimeUtils.formatShortDate(records.get(i).getStartTime()));
            data.setValue(value);
            data.setHasGirthRecord(true);
            dataList.add(data);
        }
        // Same fallback as for circumferences, but the weight range resets to 10 and 200.
        if (Float.compare(minValue, maxValue) > 0 || Float.compare(minValue, maxValue) == 0) {
            minValue = 10f;
            maxValue = 200f;
        }
        chartAdapter.setChartMin(maxValue);
        chartAdapter.setChartMax(minValue);
        chartAdapter.setWeightMode(true);
        chartAdapter.setGirthMode(true);
        updateEmptyState();
        chartAdapter.notifyDataSetChanged();


    }

    /**
     * 加载体成分参数数据。
     */

    private void loadBodyFatData() {
        // Body-fat values are charted unfiltered, against fixed bounds of 21 and 80 whatever the
        // data holds.
        dataList.clear();
        List<Record> records = RecordSyncManager.getInstance().getBodyFatRecords();
        for (int i = records.size() - 1; i >= 0; i--) {
            Float value = NumberUtils.parseFloatOrZero(records.get(i).getNote());
            WeightGirthData data = new WeightGirthData();
            data.setKey(TimeUtils.formatDate(records.get(i).getStartTime()));
            data.setDate(TimeUtils.formatShortDate(records.get(i).getStartTime()));
            data.setValue(value);
            data.setHasGirthRecord(true);
            dataList.add(data);
        }
        chartAdapter.setChartMin(80f);
        chartAdapter.setChartMax(21f);
        chartAdapter.setWeightMode(false);
        chartAdapter.setGirthMode(false);
        updateEmptyState();
        chartAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        girthGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // chartType comes from the button's visible text through NumberUtils.getCurveType, so the
        // button labels and that mapping must agree.
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        chartType = NumberUtils.getCurveType(button.getText().toString());
        createPasswordTipDialog();
        checkAutoLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
