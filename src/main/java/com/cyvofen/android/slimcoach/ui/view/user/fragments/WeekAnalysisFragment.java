/*
 * Shows a weight, diet and exercise summary for one period of the user's plan: either a whole
 * week, or the span from the plan start to today or to the plan's end. initViews reads the user's
 * scheme date and the alarm from getFirstType10Alarm in AlarmDatabase. From these it picks an
 * empty state or a period and calls loadPeriod. loadPeriod builds AnalysisPeriodData on a
 * background thread and hands it to the handler, which marks loading done and fills the text views
 * through showPeriodData. The target text opens a popup of past weeks, and picking one reloads
 * that week.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.AnalysisPeriodData;
import com.cyvofen.android.slimcoach.bean.UserAlarm;
import com.cyvofen.android.slimcoach.bean.WeekDate;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.ui.widget.WeekPopupWindow;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import adapter.WeekDateAdapter;
import app.db.AlarmDatabase;
import listener.OnItemClickListener;
import listener.TouchListener;
import app.prefs.AppPrefs;

import java.util.ArrayList;

public class WeekAnalysisFragment extends FragBase implements View.OnClickListener, OnItemClickListener {

    /**
     * Week length used for every week boundary and for weekCount.
     */
    public static final int DAYS_PER_WEEK = 7;
    private LoadingView loadingView;
    private TextView targetText;
    private LinearLayout contentLayout;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private TextView dateText;
    private TextView currentWeightText;
    private TextView weightLossText;
    private TextView recordDaysText;
    private TextView completeDaysText;
    private TextView foodControlText;
    private TextView foodTargetText;
    private TextView normalCalorieText;
    private TextView foodCalorieText;
    private TextView sportControlText;
    private TextView sportTargetText;
    private TextView sportMinutesText;

    /**
     * Number of whole weeks since baseDate; it is also the week number shown in the target text
     * and the number of entries in the week popup.
     */
    private int weekCount;
    private String startDate;
    private String endDate;
    /**
     * Date string that all period math starts from: the formatted scheme date when it is positive,
     * otherwise the user's short date.
     */
    private String baseDate;

    // 显示周/天的模式
    private boolean weekMode = true;

    /**
     * onCreate sets week mode back to true, so a call here only lasts if it comes after onCreate
     * and before initViews reads the mode.
     */
    public void setWeekMode(boolean b) {
        weekMode = b;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWeekMode(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the views are looked up in onViewCreated.
        return View.inflate(context, R.layout.fragment_week_analysis, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
    }


    private void initViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.lly_root);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rly_null);
        emptyText = (TextView) view.findViewById(R.id.tv_null);
        targetText = (TextView) view.findViewById(R.id.tv_target);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        currentWeightText = (TextView) view.findViewById(R.id.tv_current_weight);
        weightLossText = (TextView) view.findViewById(R.id.tv_weight_loss);
        recordDaysText = (TextView) view.findViewById(R.id.tv_has_record_days);
        completeDaysText = (TextView) view.findViewById(R.id.tv_is_complete_days);
        foodControlText = (TextView) view.findViewById(R.id.tv_food_control);
        foodTargetText = (TextView) view.findViewById(R.id.tv_food_target_control);
        normalCalorieText = (TextView) view.findViewById(R.id.tv_normal_calorie);
        foodCalorieText = (TextView) view.findViewById(R.id.tv_food_calorie);
        sportControlText = (TextView) view.findViewById(R.id.tv_sport_control);
        sportTargetText = (TextView) view.findViewById(R.id.tv_sport_target_control);
        sportMinutesText = (TextView) view.findViewById(R.id.tv_sport_minutes);


        // 起始计算时间
        long schemeDate = AppRoot.getUser().getSchemeDate();
        // getSchemeDate must not be null, because it is unboxed into a long above; a value of zero
        // or less falls back to the user date.
        if (schemeDate > 0) {
            baseDate = TimeUtils.formatDate(AppRoot.getUser().getSchemeDate().longValue());
        } else {
            baseDate = TimeUtils.getUserDateShort(AppRoot.getUser());
        }
        int days;
        // 找到方案
        AlarmDatabase.init(AppRoot.getContext());
        // The database is opened only for this lookup and closed before the result is used.
        UserAlarm alarm = AlarmDatabase.getFirstType10Alarm(AppRoot.getUser().getUserId());
        // 先关闭
        AlarmDatabase.close();
        // With no alarm, only the start prompt is shown and nothing loads.
        if (alarm == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            emptyText.setText(getResources().getString(R.string.str_data_center_start));
        } else {
            if (FormulaUtils.getAlarmStatus(alarm) == 2) {
                // 已结束的方案
                days = AppPrefs.getSchemeDays();
            } else {
                // For a running plan, days counts from baseDate to today; an ended plan uses the
                // stored scheme day count.
                days = TimeUtils.daysBetweenDateAndToday(baseDate);
            }
            // Without a positive scheme date the start prompt is shown instead, even though an
            // alarm exists.
            if (schemeDate > 0) {
                loadingView = new LoadingView(getActivity());
                loadingView.attachTo(view.findViewById(R.id.lly_root1));
                loadingView.setStatus(LoadingView.STATUS_LOADING);
                if (weekMode) {
                    // 周数据，计算开始和结束时间
                    weekCount = days / DAYS_PER_WEEK;
                    // Integer division keeps only complete weeks: 20 days give weekCount 2, 5 days
                    // give 0, and fewer than 7 days show the empty message.
                    if (days < DAYS_PER_WEEK) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        emptyText.setText(getResources().getString(R.string.str_data_center_null));
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    targetText.setVisibility(View.VISIBLE);
                    targetText.setText(Html.fromHtml(getResources().getString(R.string.str_data_center_target, AppRoot.getUser().getTargetWeight(), weekCount)));
                    // 计算每周时间
                    startDate = TimeUtils.addDays(baseDate, (weekCount - 1) * DAYS_PER_WEEK);
                    // Together with startDate this spans the latest complete week: with weekCount
                    // 2, the start is baseDate+7 and the end baseDate+13. With weekCount 0 the
                    // range is baseDate-7 to baseDate-1, and it is still loaded behind the empty
                    // message.
                    endDate = TimeUtils.addDays(baseDate, weekCount * DAYS_PER_WEEK - 1);
                    // setTextSize(float) takes sp, so the pixel dimension is converted first; day
                    // mode uses a different dimension.
                    dateText.setTextSize(ViewUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.text_size_1)));
                    dateText.setText(String.format("%s~%s", startDate, endDate));

                    loadPeriod(startDate, endDate);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    targetText.setVisibility(View.GONE);
                    startDate = baseDate;
                    // Day mode covers days dates counted from baseDate: with 10 days, the end is
                    // baseDate+9.
                    endDate = TimeUtils.addDays(baseDate, days - 1);
                    dateText.setTextSize(ViewUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.text_size_2)));
                    // An ended plan shows its real end date; a running one shows the today label
                    // in place of the end.
                    if (FormulaUtils.getAlarmStatus(alarm) == 2) {
                        // 已结束的方案
                        dateText.setText(String.format("%s~%s", startDate, endDate));
                    } else {
                        dateText.setText(String.format("%s~%s", startDate, getResources().getString(R.string.str_data_center_today)));
                    }
                    loadPeriod(startDate, endDate);
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                emptyText.setText(getResources().getString(R.string.str_data_center_start));
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only these two views get clicks; onClick dispatches on their ids.
     */
    private void bindListeners() {
        targetText.setOnClickListener(this);
        completeDaysText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_target:
                ArrayList<WeekDate> list = new ArrayList<>();
                // Weeks are listed newest first: with weekCount 2, the first entry is week 2
                // (baseDate+7 to baseDate+13), then week 1 (baseDate to baseDate+6). With
                // weekCount 0 the popup is empty.
                for (int i = weekCount - 1; i >= 0; i--) {
                    WeekDate weekDate = new WeekDate();
                    String startDate = TimeUtils.addDays(baseDate, i * DAYS_PER_WEEK);
                    String endDate = TimeUtils.addDays(baseDate, (i + 1) * DAYS_PER_WEEK - 1);
                    weekDate.setStartDate(startDate);
                    weekDate.setEndDate(endDate);
                    weekDate.setWeek(i + 1);
                    list.add(weekDate);
                }
                WeekDateAdapter adapter = new WeekDateAdapter(getActivity(), list);
                // This fragment is the popup's item listener, so a pick lands in onItemClick.
                WeekPopupWindow weekPopupWindow = new WeekPopupWindow(getActivity(), adapter, this);
                weekPopupWindow.toggle(targetText);
                break;
            case R.id.tv_is_complete_days:
                showInfoDialog();
                break;
        }
    }

    /**
     * 显示提示信息
     */
    private void showInfoDialog() {
        final SelectDialog2 dialog = new SelectDialog2(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.str_data_center_dialog_title));
        dialog.setContent(getResources().getString(R.string.str_data_center_dialog_content));
        dialog.setLeftTextRes(R.string.btn_know);
        dialog.setSingleButtonMode(false);
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int type, int position, Object data) {
                // Any press reported to this listener closes the dialog; a release does nothing.
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int type, int position, Object data) {

            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the shown week changes; weekCount stays the same, so the popup keeps listing the
        // same weeks.
        WeekDate date = (WeekDate) parent.getAdapter().getItem(position);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        targetText.setText(Html.fromHtml(getResources().getString(R.string.str_data_center_target, AppRoot.getUser().getTargetWeight(), date.getWeek())));
        dateText.setText(String.format("%s~%s", date.getStartDate(), date.getEndDate()));
        loadPeriod(date.getStartDate(), date.getEndDate());
    }


    /**
     * 加载时间段数据
     */
    private void loadPeriod(final String start, final String end) {

        // AnalysisPeriodData is built on a new thread so its construction stays off the UI thread,
        // and the result goes back through the handler. Overlapping loads are not cancelled, so
        // whichever message arrives last is the one shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = new AnalysisPeriodData(start, end);
                // what 1 is the only code the handler acts on.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // loadingView is only created in the scheme-date branch of initViews, so it
                    // can be null here.
                    if (loadingView != null) {
                        loadingView.setStatus(LoadingView.STATUS_LOADED);
                    }
                    AnalysisPeriodData periodData = (AnalysisPeriodData) msg.obj;
                    showPeriodData(periodData);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showPeriodData(AnalysisPeriodData data) {
        // A result can arrive after the fragment is detached; in that case no view is touched.
        if (isAdded() && getActivity() != null) {
            // 控重情况
            currentWeightText.setText(NumberUtils.formatFloat(data.getCurrentWeight()) + "kg");
            // A negative loss means a gain and is shown as its absolute value: -1.5 shows as a
            // gain of 1.5.
            if (data.getWeightLoss() < 0) {
                weightLossText.setText(String.format(getResources().getString(R.string.str_data_center_weight_change_value_weight_gain), NumberUtils.formatFloat(Math.abs(data.getWeightLoss()))));
            } else {
                weightLossText.setText(String.format(getResources().getString(R.string.str_data_center_weight_change_value_weight_loss), NumberUtils.formatFloat(data.getWeightLoss())));
            }
            recordDaysText.setText(getResources().getString(R.string.unit_day, data.getHasRecordDays()));
            completeDaysText.setText(getResources().getString(R.string.unit_day, data.getCompleteDays()));

            // 饮食控制情况
            foodControlText.setText(getResources().getString(R.string.unit_calorie, data.getFoodControl()));
            // Week mode shows the target and colors the value green once it reaches the target,
            // red otherwise; day mode hides the target and always uses green.
            if (weekMode) {
                foodTargetText.setVisibility(View.VISIBLE);
                foodTargetText.setText(String.format(getResources().getString(R.string.str_data_center_target_calorie), data.getFoodTargetCalorie()));
                if (data.getFoodControl() >= data.getFoodTargetCalorie()) {
                    foodControlText.setTextColor(getResources().getColor(R.color.green_2));
                } else {
                    foodControlText.setTextColor(getResources().getColor(R.color.red_2));
                }
            } else {
                foodTargetText.setVisibility(View.GONE);
                foodControlText.setTextColor(getResources().getColor(R.color.green_2));
            }
            normalCalorieText.setText(getResources().getString(R.string.unit_calorie, data.getFoodNormalCalorie()));
            foodCalorieText.setText(getResources().getString(R.string.unit_calorie, data.getFoodCalorie()));
            // 运动控制情况
            sportControlText.setText(getResources().getString(R.string.unit_calorie, data.getSportControl()));
            // The same target and color rule as for food applies to sport.
            if (weekMode) {
                sportTargetText.setVisibility(View.VISIBLE);
                sportTargetText.setText(String.format(getResources().getString(R.string.str_data_center_target_calorie), data.getSportTargetCalorie()));
                if (data.getSportControl() >= data.getSportTargetCalorie()) {
                    sportControlText.setTextColor(getResources().getColor(R.color.green_2));
                } else {
                    sportControlText.setTextColor(getResources().getColor(R.color.red_2));
                }
            } else {
                sportTargetText.setVisibility(View.GONE);
                sportControlText.setTextColor(getResources().getColor(R.color.green_2));
            }
            sportMinutesText.setText(getResources().getString(R.string.unit_minute, data.getSportMinutes()));
        }
    }
}
