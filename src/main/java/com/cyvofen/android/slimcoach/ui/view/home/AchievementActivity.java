/*
 * Shows the user's progress: days kept, total weight lost with a small chart, average loss, and
 * where the current BMI falls. initData gathers the numbers from RecordSyncManager and the app's
 * user object, and initView then fills one card per figure, so the data step must run first. The
 * tip checkbox opens a bubble that is built on first use, and the box is unchecked again when the
 * bubble closes. Tapping the chart or its label opens CurveActivity with the weight records. The
 * activity is its own Comparator, ordering records by value to find the lowest and highest weight.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import api.RecordSyncManager;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LineChartViewShort;
import com.cyvofen.android.slimcoach.ui.widget.NoniusLineBarForBMI;
import com.cyvofen.android.slimcoach.ui.widget.WaterTipHelper;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.DateUtil;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AchievementActivity extends BaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener, Comparator<Record> {
    public static final String TAG = AchievementActivity.class.getSimpleName();
    private CheckBox tipCheckBox;
    /**
     * 减重信息相关
     */
    private LineChartViewShort chartView;
    private float currentWeight;
    /**
     * Start weight minus currentWeight; for example, 70 - 65 gives 5. A weight gain gives a
     * negative value.
     */
    private float totalLoss;
    private float weeklyLoss;
    private int insistentDays;
    /**
     * Filled in initData. Its own order is kept, because getWeightValues sorts a copy.
     */
    private ArrayList<Record> records = new ArrayList<Record>();
    /**
     * 气泡提示相关
     */
    private WaterTipHelper doubtPopup;

    @Override
    public int compare(Record record1, Record record2) {
        return compareRecords(record1, record2);
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new listener.EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initInsistentCard() {
        View card = findViewById(R.id.card_insistent_days);
        TextView titleText = (TextView) card.findViewById(R.id.tv_insistent_days_title);
        // The string resource takes the day count and a level index that FormulaUtils derives from
        // it, and the result is parsed as HTML.
        titleText.setText(Html.fromHtml(resources.getString(R.string.achievement_achievement, insistentDays, FormulaUtils.toLevelIndexClamped(insistentDays))));

        TextView daysText = (TextView) card.findViewById(R.id.tv_insistent_days);
        daysText.setText(ViewUtils.formatDays(insistentDays));

        tipCheckBox = (CheckBox) card.findViewById(R.id.cb_tip);
        tipCheckBox.setOnCheckedChangeListener(this);
    }

    private void initWeightCard() {
        View card = findViewById(R.id.card_lose_weight);
        TextView titleText = (TextView) card.findViewById(R.id.item_tv_title);
        titleText.setText(Html.fromHtml(resources.getString(R.string.achievement_weight_lose_weight, NumberUtils.formatWeight(totalLoss))));

        EditText weightCurveText = (EditText) card.findViewById(R.id.item_et_content);
        weightCurveText.setText(R.string.achievement_weight_curve);
        // The EditText acts as a link. It is enabled so it receives clicks, and TYPE_NULL input
        // stops keyboard text entry from starting.
        weightCurveText.setEnabled(true);
        weightCurveText.setInputType(InputType.TYPE_NULL);
        weightCurveText.setOnClickListener(this);

        chartView = (LineChartViewShort) card.findViewById(R.id.lineChartViewShort);
        // Both lists are built from records and the user's start data, so initData must have run
        // first.
        chartView.setData(getWeightValues(), getDateLabels());
        chartView.setOnClickListener(this);
    }

    private void initWeeklyCard() {
        View card = findViewById(R.id.card_lose_weight_weekly);

        TextView lossText = (TextView) card.findViewById(R.id.tv_lose_weight_weekly);
        // The layout text itself is the format template and must hold one specifier for the
        // formatted weekly loss. String.format throws if there are fewer arguments than
        // specifiers.
        lossText.setText(Html.fromHtml(String.format(lossText.getText().toString(), NumberUtils.formatWeight(weeklyLoss))));

        ImageView icon = (ImageView) card.findViewById(R.id.iv_lose_weight_weekly);
        icon.setImageResource(ViewUtils.getLossIconRes(weeklyLoss));
    }

    private void initBmiCard() {
        View card = findViewById(R.id.card_current_bmi);

        NoniusLineBarForBMI nonius = (NoniusLineBarForBMI) card.findViewById(R.id.noniusbar);
        // Passes boundaries 0 and 1 from the user's profile, plus a BMI computed from the current
        // weight and the user's height as an int.
        nonius.setData(FormulaUtils.getUserBmiBoundary(AppRoot.getUser(), 0), FormulaUtils.getUserBmiBoundary(AppRoot.getUser(), 1),
                FormulaUtils.calcBmi(currentWeight, AppRoot.getUser().getHeight().intValue()));
        LogUtils.log(appContext, TAG, "mCurrentWeight = " + currentWeight + "——————————————");
        LogUtils.log(appContext, TAG, "BMI = " + FormulaUtils.calcBmi(currentWeight, AppRoot.getUser().getHeight().intValue()) + "——————————————");

        TextView bmiText = (TextView) card.findViewById(R.id.tv_current_weight_status);
        // The colour and label come from the nonius bar after setData, so this line must follow
        // it. The layout text is again used as the format template.
        bmiText.setText(Html.fromHtml(String.format(bmiText.getText().toString(), nonius.getCurrentBmiColor(), nonius.getCurrentBmiText())));
    }

    private void refreshWeight() {
        currentWeight = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());
        totalLoss = AppRoot.getUser().getStartWeight() - currentWeight;
    }

    /**
     * Returns the start weight first. When records exist it then adds the lowest and the highest
     * value across records and the start weight together, and finally the value of records.get(0).
     * For example, a start of 70 with records 68, 65 and 66 gives [70, 65, 70, 68]; with no
     * records the result is just [70].
     */
    private List<Float> getWeightValues() {
        List<Float> weights = new ArrayList<Float>();
        Float startWeight = AppRoot.getUser().getStartWeight();
        weights.add(startWeight);
        if (records != null && !records.isEmpty()) {
            List<Record> list = new ArrayList<Record>();
            list.addAll(records);
            Collections.sort(list, this);
            // After the ascending sort, the first element holds the lowest value and the last
            // element the highest.
            Float minWeight = Float.valueOf(list.get(0).getValue());
            Float maxWeight = Float.valueOf(list.get(list.size() - 1).getValue());
            weights.add(Float.valueOf(Math.min(minWeight, startWeight)));  // 最低体重
            weights.add(Float.valueOf(Math.max(maxWeight, startWeight)));  // 最高体重
            weights.add(Float.valueOf(records.get(0).getValue()));
        }
        LogUtils.log(appContext, TAG, "weights" + Arrays.deepToString(weights.toArray()) + "——————————————");
        return weights;
    }

    /**
     * Pairs with getWeightValues: the plan start date, then the time of records.get(0), or the
     * current time when there are no records. The list therefore always has two labels.
     */
    private List<String> getDateLabels() {
        String startDateString = DateUtil.getPlanStartDate(AppRoot.getUser());
        List<String> dates = new ArrayList<String>();
        dates.add(DateUtil.formatDateString(startDateString, "yyyy-MM-dd kk:mm:ss"));
        if (records != null && !records.isEmpty()) {
            dates.add(DateUtil.formatTime(records.get(0).getTime()));
        } else {
            dates.add(DateUtil.formatTime(System.currentTimeMillis()));
        }
        return dates;
    }

    private void openCurveActivity() {
        Intent intent = new Intent(appContext, CurveActivity.class);
        // The ArrayList is passed as a Serializable under the key CurveActivity reads, so Record
        // must be serializable.
        intent.putExtra("weight_record_list", records);
        startActivity(intent);
        MobclickAgent.onEvent(appContext, "in_WtGraph");  // 统计进入减重曲线页面
    }

    public int compareRecords(Record lhs, Record rhs) {
        // Orders ascending by value as a Float; equal values compare as 0.
        return Float.valueOf(lhs.getValue()).compareTo(Float.valueOf(rhs.getValue()));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_achievement);
        initActionBar();
        initInsistentCard();
        initWeightCard();
        initWeeklyCard();
        initBmiCard();
    }

    @Override
    protected void initData() {
        refreshWeight();
        // Cleared first so that a repeated initData does not append duplicates.
        records.clear();
        records.addAll(RecordSyncManager.getInstance().getWeightRecords());

        insistentDays = AppRoot.getUser().getInsistentDays();
        // Uses totalLoss, so refreshWeight must run before this line.
        weeklyLoss = FormulaUtils.getDailyAverage(totalLoss, insistentDays);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The bubble is built once, anchored to the first button that fires, and reused after
        // that.
        if (doubtPopup == null) {
            doubtPopup = new WaterTipHelper(buttonView);
            doubtPopup.setText(R.string.achievement_achievement_doubt);
            doubtPopup.setOnDismissListener(this);
        }

        // Unchecking the box does not close the bubble. Instead, onDismiss unchecks the box, and
        // the resulting false event skips this block.
        if (isChecked) {
            doubtPopup.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The curve label and the small chart both open the full chart.
            case R.id.item_et_content:
            case R.id.lineChartViewShort:
                openCurveActivity();
                break;

            default:
                break;
        }

    }

    @Override
    public void onDismiss() {
        // Unchecking here calls onCheckedChanged with false, which does nothing further, so no
        // loop forms.
        tipCheckBox.setChecked(false);
    }


}
