/*
 * Builds a 7-day or 30-day summary screen with four sections: a weight line chart, diet and sport
 * status grids, and a habit bar chart. onViewCreated stores the user and calls initViews, which
 * binds the views and, once the account is old enough for the chosen window, calls the weight,
 * diet, sport and habit builders in turn. Each builder walks the days from oldest to today, turns
 * the stored records into per-day level codes or values, and hands them to adapters, progress bars
 * or the chart. The sevenDay flag chooses the window throughout and must be set before the view is
 * created. maxWeight and minWeight are kept on the instance between chart builds.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import api.RecordSyncManager;
import api.SchemeManager;

import adapter.DayStatusAdapter;
import adapter.HabitSizeAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HabitSize;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.widget.DateGridView;
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SevenDayFragment extends FragBase {

    /**
     * Window lengths in days. The diet and sport grids lay out the 30-day window as 10 columns.
     */
    public static final int WEEK_DAYS = 7;
    public static final int MONTH_DAYS = 30;

    /**
     * Per-day level codes stored in the diet, sport and habit lists and read by DayStatusAdapter.
     * The counting loops compare against the literals 0, 1 and 2, so these values must stay as
     * they are.
     */
    private static final int STATUS_LAZY = 0;
    private static final int STATUS_OTHER = 1;
    private static final int STATUS_PERFECT = 2;
    private static final int STATUS_NONE = 3;

    /**
     * Read only while the view is being built, so a call to setSevenDay after onViewCreated
     * changes nothing on screen.
     */
    private boolean sevenDay = true;
    // 体重
    private LineChart weightChart;
    private TextView weightTargetText;
    private TextView weightReduceText;
    private LinearLayout weightDayLayout;
    private DateGridView dietGrid;
    private TextView dietLeftText;
    private TextView dietMidText;
    private TextView dietRightText;
    private DateGridView sportGrid;
    private TextView sportLeftText;
    private TextView sportMidText;
    private TextView sportRightText;
    private TextView habitLeftText;
    private TextView habitMidText;
    private TextView habitRightText;
    private ListView habitList;
    private LinearLayout habitDayLayout;
    private TextView habitGoodText;
    private View habitLinearView;
    private User user;
    private ScrollView contentScroll;
    private RelativeLayout nullLayout;
    private TextView nullText;
    private RelativeLayout habitChartLayout;
    /**
     * The bounds start inverted (max below min), so a real weight replaces them. updateWeightChart
     * widens them from every weight record and never resets them beforehand, so they carry over
     * between builds on the same instance.
     */
    private Float maxWeight = 20f;
    private Float minWeight = 200f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sevenday, null);
    }

    public void setSevenDay(boolean sevenDay) {
        this.sevenDay = sevenDay;
    }


    /**
     * Binds every view, then either fills the four sections or shows the empty-state message,
     * depending on how long ago the account was created.
     */
    private void initViews(View rootView) {
        contentScroll = (ScrollView) rootView.findViewById(R.id.sv_content);
        nullLayout = (RelativeLayout) rootView.findViewById(R.id.rly_null);
        nullText = (TextView) rootView.findViewById(R.id.tv_null);
        //体重
        weightChart = (LineChart) rootView.findViewById(R.id.linechart_weight);
        weightTargetText = (TextView) rootView.findViewById(R.id.tv_weight_target);
        weightReduceText = (TextView) rootView.findViewById(R.id.tv_weight_reduce);
        weightDayLayout = (LinearLayout) rootView.findViewById(R.id.lly_weight_day);
        // 饮食
        dietGrid = (DateGridView) rootView.findViewById(R.id.gv_diet);
        dietLeftText = (TextView) rootView.findViewById(R.id.tv_diet_left);
        dietMidText = (TextView) rootView.findViewById(R.id.tv_diet_mid);
        dietRightText = (TextView) rootView.findViewById(R.id.tv_diet_right);

        // 运动
        sportGrid = (DateGridView) rootView.findViewById(R.id.gv_sport);
        sportLeftText = (TextView) rootView.findViewById(R.id.tv_sport_left);
        sportMidText = (TextView) rootView.findViewById(R.id.tv_sport_mid);
        sportRightText = (TextView) rootView.findViewById(R.id.tv_sport_right);
        // 习惯
        habitList = (ListView) rootView.findViewById(R.id.lv_habit);
        habitGoodText = (TextView) rootView.findViewById(R.id.tv_habit_good);
        habitLeftText = (TextView) rootView.findViewById(R.id.tv_habit_left);
        habitMidText = (TextView) rootView.findViewById(R.id.tv_habit_mid);
        habitRightText = (TextView) rootView.findViewById(R.id.tv_habit_right);
        habitChartLayout = (RelativeLayout) rootView.findViewById(R.id.rly_habit_chart);
        habitDayLayout = (LinearLayout) rootView.findViewById(R.id.lly_habit_day);
        habitLinearView = rootView.findViewById(R.id.view_habit_linear);

        int day = 0;
        if (sevenDay) {
            day = WEEK_DAYS;
        } else {
            day = MONTH_DAYS;
        }

        // 时间
        User user1 = AppRoot.getUser();
        if (user1 != null) {
            // 是否显示图表
            if ((DateUtil.toSeconds(DateUtil.getCurrentDate()) - DateUtil.toSeconds(DateUtil.formatDate(user1.getCreateTime()))) >= (day - 1) * 3600 * 24) {
                contentScroll.setVisibility(View.VISIBLE);
                nullLayout.setVisibility(View.GONE);
                // 体重
                updateWeightHeader();
                // 饮食
                updateDietStats();
                // 运动
                updateSportStats();
                // 习惯
                updateHabitStats();

            } else {
                nullText.setText(String.format(getResources().getString(R.string.str_data_center_null), day));
                contentScroll.setVisibility(View.GONE);
                nullLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * setupChart must run first because it loads the chart data and the reduce text through
     * updateWeightChart. The target text reads the user field that onViewCreated sets.
     */
    private void updateWeightHeader() {
        // 体重
        setupChart();
        if (null != user) {
            weightTargetText.setText(String.format(getString(R.string.str_data_center_weight_target), user.getTargetWeight() + ""));
        }
        View weightDayView = null;
        if (sevenDay) {
            weightDayView = LayoutInflater.from(getActivity()).inflate(R.layout.item_data_center_day_7, null);
        } else {
            weightDayView = LayoutInflater.from(getActivity()).inflate(R.layout.item_data_center_day_30, null);
        }
        // Appends the 7-day or 30-day axis label row under the chart. Each call adds another row.
        weightDayLayout.addView(weightDayView);
    }

    private void updateDietStats() {
        // 饮食
        List<Map<String, Object>> dayTempStats = new ArrayList<Map<String, Object>>();
        List<Integer> dayStats = new ArrayList<Integer>();// 0:red 1:yellow 2:green 3:none
        int days = 0;
        if (sevenDay) {
            days = WEEK_DAYS;
        } else {
            days = MONTH_DAYS;
        }
        // Counting i down from days-1 to 0 puts the oldest day first and today last in dayStats,
        // which is the order the grid adapter receives.
        for (int i = days - 1; i >= 0; i--) {
            List<SchemeRecord> tempRecords = new ArrayList<SchemeRecord>();
            int level = STATUS_LAZY;
            // Days are stepped back from now in whole 24-hour blocks and then turned into the date
            // string used for the lookup.
            long dateInMs = System.currentTimeMillis() - i * 1000L * 3600 * 24;
            String date = DateUtil.formatDate(dateInMs);
            for (int j = 0; j < 3; j++) {
                // Record types 1, 2 and 3 are looked up for the day; a missing one is simply
                // absent from tempRecords.
                SchemeRecord dietRecord = SchemeManager.getInstance().findRecord(j + 1, date);// 饮食
                if (dietRecord != null) {
                    tempRecords.add(dietRecord);
                }
            }
            // Levels: no records gives NONE; any record with status 4 or more gives LAZY; anything
            // else gives OTHER. OTHER is raised to PERFECT only when all three records exist and
            // each has status 2. Example: statuses 2,2,3 give OTHER; 2,5,2 give LAZY; 2,2,2 give
            // PERFECT; two records, both with status 2, give OTHER.
            if (tempRecords.size() == 0) {//无数据
                level = STATUS_NONE;
            } else if (tempRecords.size() < 3) {
                for (int k = 0; k < tempRecords.size(); k++) {
                    SchemeRecord record = tempRecords.get(k);
                    if (record.getStatus().intValue() >= 4) {
                        level = STATUS_LAZY;//红色
                        break;
                    } else {
                        level = STATUS_OTHER;//黄色
                    }
                }
            } else if (tempRecords.size() == 3) {
                int tempLevel = 0;
                for (int k = 0; k < tempRecords.size(); k++) {
                    SchemeRecord record = tempRecords.get(k);
                    if (record.getStatus().intValue() >= 4) {
                        level = STATUS_LAZY;//红色
                        break;
                    } else {
                        level = STATUS_OTHER;//黄色
                    }
                }
                for (int k = 0; k < tempRecords.size(); k++) {
                    SchemeRecord record = tempRecords.get(k);
                    if (record.getStatus().intValue() == 2) {
                        tempLevel = tempLevel + 1;
                    }
                }
                if (tempLevel == 3) {
                    level = STATUS_PERFECT;// 绿色
                }
            }
            dayStats.add(level);
        }

        // NONE days are counted in none of the three totals, so the totals can add up to less than
        // the window length.
        int redSize = 0;
        int greenSize = 0;
        int yellowSize = 0;
        for (int i = 0; i < dayStats.size(); i++) {
            if (dayStats.get(i) == 2) {
                greenSize++;
            } else if (dayStats.get(i) == 0) {
                redSize++;
            } else if (dayStats.get(i) == 1) {
                yellowSize++;
            }
        }
        dietMidText.setText(getResources().getString(R.string.str_data_center_diet_laze) + "\n" + redSize);
        dietLeftText.setText(getResources().getString(R.string.str_data_center_diet_perfect) + "\n" + greenSize);
        dietRightText.setText(getResources().getString(R.string.str_data_center_diet_other) + "\n" + yellowSize);
        DayStatusAdapter dietAdapter = new DayStatusAdapter(getActivity(), dayStats);
        // Seven days fit one row; thirty days are shown as three rows of 10.
        if (days == WEEK_DAYS) {
            dietGrid.setNumColumns(WEEK_DAYS);
        } else if (days == MONTH_DAYS) {
            dietGrid.setNumColumns(10);
        }
        dietGrid.setAdapter(dietAdapter);
    }

    private void updateSportStats() {
        List<Map<String, Object>> dayTempStats = new ArrayList<Map<String, Object>>();
        List<Integer> dayStats = new ArrayList<Integer>();// 0:red 1:yellow 2:green 3:none
        int days = 0;
        if (sevenDay) {
            days = WEEK_DAYS;
        } else {
            days = MONTH_DAYS;
        }
        for (int i = days - 1; i >= 0; i--) {
            List<SchemeRecord> tempRecords = new ArrayList<SchemeRecord>();
            SchemeRecord record = null;
            long dateInMs = System.currentTimeMillis() - i * 1000L * 3600 * 24;
            String date = DateUtil.formatDate(dateInMs);
            // Sport uses a single record of type 0 per day.
            record = SchemeManager.getInstance().findRecord(0, date);// 运动
            int level = STATUS_NONE;
            // Status 1 maps to LAZY (red), status 2 to PERFECT (green), any other status to OTHER
            // (yellow), and no record to NONE. The constants double here as raw status numbers, so
            // status 1 is tested through STATUS_OTHER.
            if (record != null) {
                if (record.getStatus() == STATUS_OTHER) {
                    level = STATUS_LAZY;//红色
                } else if (record.getStatus() == STATUS_PERFECT) {
                    level = STATUS_PERFECT;// 绿色
                } else {
                    level = STATUS_OTHER;//黄色
                }
            }
            dayStats.add(level);
        }
        // The tally matches the diet section: NONE days are left out of all three counts.
        int redSize = 0;
        int greenSize = 0;
        int yellowSize = 0;
        for (int i = 0; i < dayStats.size(); i++) {
            if (dayStats.get(i) == 2) {
                greenSize++;
            } else if (dayStats.get(i) == 0) {
                redSize++;
            } else if (dayStats.get(i) == 1) {
                yellowSize++;
            }
        }
        sportMidText.setText(getResources().getString(R.string.str_data_center_sport_laze) + "\n" + redSize);
        sportLeftText.setText(getResources().getString(R.string.str_data_center_sport_perfect) + "\n" + greenSize);
        sportRightText.setText(getResources().getString(R.string.str_data_center_sport_other) + "\n" + yellowSize);
        DayStatusAdapter dietAdapter = new DayStatusAdapter(getActivity(), dayStats);
        if (days == WEEK_DAYS) {
            sportGrid.setNumColumns(WEEK_DAYS);
        } else if (days == MONTH_DAYS) {
            sportGrid.setNumColumns(10);
        }
        sportGrid.setAdapter(dietAdapter);
    }

    /**
     * Sets up a chart that ignores touch and shows no right axis, X axis or legend, then loads
     * data through updateWeightChart. Highlighting is switched on and then off again, so it ends
     * up off.
     */
    private void setupChart() {

        weightChart.setDrawGridBackground(false);
        weightChart.setDrawBorders(false);
        weightChart.setDescription("");
        weightChart.setNoDataTextDescription("");
        // enable value highlighting
        weightChart.setHighlightEnabled(true);

        // disable touch gestures
        weightChart.setTouchEnabled(false);

        // disable scaling and dragging
        weightChart.setDragEnabled(false);
        weightChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        weightChart.setPinchZoom(false);
        weightChart.setHighlightEnabled(false);

        XAxis xAxis = weightChart.getXAxis();

        weightChart.getAxisRight().setEnabled(false);
        xAxis.setEnabled(false);

        if (sevenDay) {
            updateWeightChart(WEEK_DAYS);
        } else {
            updateWeightChart(MONTH_DAYS);
        }

        weightChart.getLegend().setEnabled(false);
    }

    /**
     * Draws one vertical bar per day, showing the share of the user's habits done, and a list of
     * how many days each habit was done. The bars are placed by hand inside habitChartLayout using
     * the screen width.
     */
    private void updateHabitStats() {
        // 屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        int days = 0;
        if (sevenDay) {
            days = WEEK_DAYS;
        } else {
            days = MONTH_DAYS;
        }
        ArrayList<Integer> dayStatus = new ArrayList<Integer>();//存放完成数
        ArrayList<Integer> dayStatusColor = new ArrayList<Integer>();//存放色彩
        // habits 3 and 4 are not shown
        ArrayList<Integer> targetList = CalorieUtil.parseHabitIds(AppRoot.getUser().getHabits());
        if (targetList.contains(3)) {
            targetList.remove(targetList.indexOf(3));
        }
        if (targetList.contains(4)) {
            targetList.remove(targetList.indexOf(4));
        }
        // When no habits remain, only the good-habit text is shown; the counters, list, bars, line
        // and day row are all hidden.
        if (targetList.size() == 0) {
            habitGoodText.setVisibility(View.VISIBLE);
            habitDayLayout.setVisibility(View.GONE);
            habitMidText.setVisibility(View.GONE);
            habitLeftText.setVisibility(View.GONE);
            habitRightText.setVisibility(View.GONE);
            habitList.setVisibility(View.GONE);
            habitChartLayout.setVisibility(View.GONE);
            habitDayLayout.setVisibility(View.GONE);
            habitLinearView.setVisibility(View.GONE);
        } else {
            habitGoodText.setVisibility(View.GONE);
            habitDayLayout.setVisibility(View.VISIBLE);
            habitMidText.setVisibility(View.VISIBLE);
            habitLeftText.setVisibility(View.VISIBLE);
            habitRightText.setVisibility(View.VISIBLE);
            habitList.setVisibility(View.VISIBLE);
            habitChartLayout.setVisibility(View.VISIBLE);
            habitDayLayout.setVisibility(View.VISIBLE);
            habitLinearView.setVisibility(View.VISIBLE);

            List<Record> recordList = new ArrayList<Record>();
            for (int i = days - 1; i >= 0; i--) {
                int totalCount = 0;
                long dateInMs = System.currentTimeMillis() - i * 1000L * 3600 * 24;
                String date = DateUtil.formatDate(dateInMs);
                if (targetList.size() > 0) {
                    Record record = null;
                    // Only the first type-7 record of the day is used. Days that have one are also
                    // kept in recordList for the per-habit totals below.
                    List<Record> records = RecordSyncManager.getInstance().getRecordsByType(date, 7);
                    if (records != null && !records.isEmpty()) {
                        record = records.get(0);
                        recordList.add(record);
                    }
                    int level = STATUS_LAZY;//0:lazy 1:other 2:perfect
                    if (record != null) {
                        String contents = record.getContent();
                        // 0_0,1_0,2_0,3_0,4_0,5_0
                        String[] singlesplit = contents.split(",");
                        String[] numsplit = new String[singlesplit.length];
                        String[] valuesplit = new String[singlesplit.length];
                        for (int i1 = 0; i1 < singlesplit.length; i1++) {
                            String[] split = singlesplit[i1].split("_");
                            numsplit[i1] = split[0];
                            valuesplit[i1] = split[1];
                        }
                        // colorBoolIndex counts the "1" values starting from -1, so it ends at the
                        // number done minus one. All done gives PERFECT, some done gives OTHER,
                        // and none gives LAZY. Example: "0_1,1_0,2_1" gives 1 against a length of
                        // 3, so OTHER with totalCount 2. A day without a record stays LAZY with
                        // count 0.
                        int colorBoolIndex = -1;
                        for (int i1 = 0; i1 < valuesplit.length; i1++) {
                            if (valuesplit[i1].equals("1")) {
                                colorBoolIndex += 1;
                            }
                        }
                        // The level is judged against the entries in the record itself, not
                        // against targetList.
                        if (colorBoolIndex == valuesplit.length - 1) {
                            level = STATUS_PERFECT;//绿色
                        } else if (colorBoolIndex < valuesplit.length - 1 && colorBoolIndex > -1) {
                            level = STATUS_OTHER;// 黄色
                        } else if (colorBoolIndex == -1) {
                            level = STATUS_LAZY;//红色
                        }
                        totalCount = colorBoolIndex + 1;
                    }
                    // Both lists get exactly one entry per day in the window, oldest first, and
                    // the bar loop below indexes them by i.
                    dayStatus.add(totalCount);
                    dayStatusColor.add(level);
                }
            }
            // Counts, for each habit id, how many recorded days marked it "1". For example, "0_1"
            // on three days maps id 0 to 3.
            Map<Integer, Integer> map = new HashMap<Integer, Integer>();
            for (int i = 0; i < recordList.size(); i++) {
                Record record = recordList.get(i);
                if (record != null) {
                    String contents = record.getContent();
                    // 0_0,1_0,2_0,3_0,4_0,5_0
                    String[] singlesplit = contents.split(",");
                    for (int i1 = 0; i1 < singlesplit.length; i1++) {
                        String[] split = singlesplit[i1].split("_");
                        if (split[1].equals("1")) {
                            if (map.get(Integer.parseInt(split[0])) != null) {
                                map.put(Integer.parseInt(split[0]), map.get(Integer.parseInt(split[0])) + 1);
                            } else {
                                map.put(Integer.parseInt(split[0]), 1);
                            }
                        }
                    }
                }
            }
            ProgressBar[] p = new ProgressBar[days];
            int redCount = 0, yellowCount = 0, greenCount = 0;
            for (int i = 0; i < days; i++) {
                p[i] = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
                p[i].setMax(100);
                p[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                // The bar color and the red, yellow and green totals come from the same per-day
                // level.
                if (dayStatusColor.get(i) == STATUS_LAZY) {
                    p[i].setProgressDrawable(getResources().getDrawable(R.drawable.progress_vertical_bar_red));
                    redCount += 1;
                } else if (dayStatusColor.get(i) == STATUS_OTHER) {
                    p[i].setProgressDrawable(getResources().getDrawable(R.drawable.progress_vertical_bar_yellow));
                    yellowCount += 1;
                } else if (dayStatusColor.get(i) == STATUS_PERFECT) {
                    p[i].setProgressDrawable(getResources().getDrawable(R.drawable.progress_vertical_bar_green));
                    greenCount += 1;
                }
                p[i].setIndeterminate(false);
                if (dayStatus.get(i) == 0) {
                    p[i].setProgress(1);// minimal bar for days with nothing done
                } else {
                    // This is the percent of the remaining habits done that day; for example, 2
                    // done out of 4 gives 50.
                    p[i].setProgress((int) (((float) dayStatus.get(i) / (float) targetList.size()) * 100f));
                }
                // The bar width is the screen width minus the gaps between bars and the two side
                // paddings, split evenly over the days in pixels; the height is a fixed 400 px. If
                // dimen_8 were 16 px and dimen_16 32 px, 7 days on a 1080 px screen would give
                // (1080 - 96 - 64) / 7 = 131 px, and bar 2 would sit at a left margin of (131 +
                // 16) * 2 = 294.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((screenWidth - (int) getResources().getDimension(R.dimen.dimen_8) * (days - 1) - (int) getResources().getDimension(R.dimen.dimen_16) * 2) / days, 400);
                params1.leftMargin = (params1.width + (int) getResources().getDimension(R.dimen.dimen_8)) * (i % days);
                habitChartLayout.addView(p[i], params1);
            }

            List<HabitSize> habitSizes = new ArrayList<HabitSize>();
            // HashMap iteration follows no set order, so the list rows come in whatever order the
            // map yields them.
            for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                HabitSize size = new HabitSize();
                size.setId(entry.getKey());
                size.setSize(entry.getValue());
                habitSizes.add(size);
            }

            HabitSizeAdapter habitAdapter = new HabitSizeAdapter(getActivity(), habitSizes);
            habitList.setAdapter(habitAdapter);
            View weightDayView = null;
            if (sevenDay) {
                weightDayView = LayoutInflater.from(getActivity()).inflate(R.layout.item_data_center_day_7, null);
            } else {
                weightDayView = LayoutInflater.from(getActivity()).inflate(R.layout.item_data_center_day_30, null);
            }
            // Uses the same 7-day or 30-day label row as the weight section.
            habitDayLayout.addView(weightDayView);
            habitMidText.setText(getResources().getString(R.string.str_data_center_habit_laze) + "\n" + redCount);
            habitLeftText.setText(getResources().getString(R.string.str_data_center_habit_perfect) + "\n" + greenCount);
            habitRightText.setText(getResources().getString(R.string.str_data_center_habit_other) + "\n" + yellowCount);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // user must be set before initViews, because updateWeightHeader reads it.
        user = AppRoot.getUser();
        initViews(view);
    }

    /**
     * Fills the weight chart with one point per day, sets the reduce text, draws dashed reference
     * lines at the first and last day's weights, and sets the Y range from all stored weight
     * records.
     */
    private void updateWeightChart(int Days) {
        // 时间
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < Days; i++) {
            xVals.add(i + "");
        }

        //日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // 体重
        ArrayList<Entry> weightEntries = new ArrayList<>();
        List<Float> weightEntriesFloat = new ArrayList<>();

        // Collects one weight per day, from Days-1 days ago up to today, each looked up by that
        // day's time in milliseconds.
        for (int i = Days - 1; i >= 0; i--) {
            Calendar temp = (Calendar) calendar.clone();
            temp.add(Calendar.DATE, -i);
            Float tempFloat = RecordSyncManager.getInstance().getWeightByTime(temp.getTimeInMillis());
            weightEntriesFloat.add(tempFloat);
        }

        // 目标 剩余
        Float target = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());// 最新体重
        // leftReduce is the start weight minus the weight now. leftPrecent is that loss as a share
        // of the planned loss. Example: start 80, target 70 and now 76 give 4 and 40.
        Float leftReduce = AppRoot.getUser().getStartWeight() - target;// ↓剩多少
        float leftPrecent = 0;
        // Equal start and target weights would make the divisor zero, so the percent is pinned to
        // 0 in that case.
        if (AppRoot.getUser().getStartWeight().compareTo(AppRoot.getUser().getTargetWeight()) == 0) {
            leftPrecent = 0;
        } else {
            leftPrecent = ((float) (leftReduce) / (AppRoot.getUser().getStartWeight() - AppRoot.getUser().getTargetWeight())) * 100f;// 百分比
        }
        weightReduceText.setText(String.format(getResources().getString(R.string.str_data_center_weight_reduce), "" + NumberUtils.format(leftReduce), NumberUtils.format(leftPrecent) + "%"));
        // Each Entry's x index equals its position in xVals, with 0 for the oldest day.
        for (int i = 0; i < Days; i++) {
            Entry entry = new Entry(weightEntriesFloat.get(i), i);//index
            weightEntries.add(entry);
        }

        // The first line marks the oldest day's weight with its label on the left, and the second
        // marks today's with its label on the right. Label text is the Float's string plus "kg",
        // such as "76.0kg".
        LimitLine ll1 = new LimitLine(weightEntries.get(0).getVal(), weightEntries.get(0).getVal() + "kg");
        ll1.setLineWidth(1f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.POS_LEFT);
        ll1.setTextSize((float) ViewUtil2.pxToSp(getActivity(), getResources().getDimensionPixelOffset(R.dimen.text_size_1)));
        ll1.setLineColor(getResources().getColor(R.color.gray_5));

        LimitLine ll2 = new LimitLine(weightEntries.get(Days - 1).getVal(), weightEntries.get(Days - 1).getVal() + "kg");
        ll2.setLineWidth(1f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.POS_RIGHT);
        ll2.setTextSize((float) ViewUtil2.pxToSp(getActivity(), getResources().getDimensionPixelOffset(R.dimen.text_size_1)));
        ll2.setLineColor(getResources().getColor(R.color.gray_5));

        YAxis leftAxis = weightChart.getAxisLeft();
        // Clearing first keeps repeated calls from stacking up old limit lines.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);
        leftAxis.setEnabled(false);

        // 获取到所有体重数值和记录
        List<Record> tempEntries = RecordSyncManager.getInstance().getWeightRecords();
        Map<String, Float> entryMap = new HashMap<>();
        for (int i = 0; i < tempEntries.size(); i++) {
            Float temp = NumberUtils.toFloat(tempEntries.get(i).getContent());
            if (temp > maxWeight) {
                maxWeight = temp;
            }
            if (temp < minWeight) {
                minWeight = temp;
            }
            entryMap.put(DateUtil.formatDate(tempEntries.get(i).getRecordTime()), NumberUtils.toFloat(tempEntries.get(i).getContent()));
        }
        // 过滤
        if (Float.compare(minWeight, maxWeight) == 1 || Float.compare(minWeight, maxWeight) == 0) {
            minWeight = 10f;
            maxWeight = 200f;
        }
        // This adds 10 kg of padding on each side, so records from 62 to 75 give an axis from 52
        // to 85.
        leftAxis.setAxisMaxValue(maxWeight + 10f);
        leftAxis.setAxisMinValue(minWeight - 10f);
        leftAxis.setStartAtZero(false);
        leftAxis.setSpaceTop(20f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        ArrayList<LineDataSet> weightDataSets = new ArrayList<>();
        // create a dataset
        LineDataSet dataSet1 = new LineDataSet(weightEntries, "体重曲线");
        dataSet1.enableDashedLine(0f, 0f, 0f);
        dataSet1.setColor(getResources().getColor(R.color.green_2));
        dataSet1.setCircleColor(getResources().getColor(R.color.green_2));
        dataSet1.setLineWidth(3f);
        dataSet1.setCircleSize(5f);
        dataSet1.setDrawCircleHole(false);
        dataSet1.setHighLightColor(getResources().getColor(R.color.transparent));
        dataSet1.setValueTextSize(9f);
        dataSet1.setFillAlpha(65);
        dataSet1.setFillColor(Color.BLACK);
        dataSet1.setDrawValues(false);

        weightDataSets.add(dataSet1); // add the datasets

        // create a data object with the datasets
        LineData weightData = new LineData(xVals, weightDataSets);
        weightChart.setData(weightData);
    }

}
