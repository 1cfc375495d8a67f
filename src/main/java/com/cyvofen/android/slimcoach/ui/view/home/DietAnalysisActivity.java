/*
 * Shows the protein, fat and carbohydrate split of one day's food records as a pie chart and three
 * percentage labels. initAfterData collects the records for the date and, if any carry ids, asks
 * SearchManager for those foods. The reply arrives as a SearchResultListEvent, which buildFoodMap
 * and computeNutrients turn into three percentages held in nutrients. initView draws the chart
 * from whatever nutrients holds at that moment, and the event handler redraws it once data
 * arrives. Records, percentages and the id list are saved and restored across recreation, so a
 * restored activity makes no request.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.event.SearchResultListEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.RecordSyncManager;
import api.SearchManager;

import app.json.JsonUtils;

import listener.EmptyActionBarListener;

import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DietAnalysisActivity extends BaseFragmentActivity implements View.OnClickListener, LoadingView.OnReloadingListener {

    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_NUTRI = "nutri";
    public static final String EXTRA_IDS = "ids";
    /**
     * Percentage thresholds above which setNutrientText colours a label red, in the same protein,
     * fat, carbohydrate order as nutrients.
     */
    public static final int PROTEIN_LIMIT = 18;
    public static final int FAT_LIMIT = 30;
    public static final int CARB_LIMIT = 60;
    public static final String TAG = DietAnalysisActivity.class.getSimpleName();

    /**
     * Same order as nutrients and as the colour list in populateChart.
     */
    public static final String[] NUTRIENT_NAMES = {"蛋白质", "脂肪", "碳水化合物"};

    private String date;
    private String foodIds;
    private ArrayList<Record> records;
    /**
     * Percentage shares in the order protein, fat, carbohydrate; all three start at 0.
     */
    private float[] nutrients = new float[3];
    private RelativeLayout historyDeleteLayout;
    private PieChart pieChart;

    private TextView proteinText;
    private TextView fatText;
    private TextView carbText;
    private LoadingView loadingView;

    public static void start(Fragment f, String date) {
        MobclickAgent.onEvent(f.getActivity(), "clk_FoodAnalysis");
        Intent intent = new Intent(f.getActivity(), DietAnalysisActivity.class);
        intent.putExtra(EXTRA_DATE, date);
        f.startActivity(intent);
    }

    @Override
    protected void initData() {
        date = getIntent().getStringExtra(EXTRA_DATE);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString(EXTRA_DATE, date);
        // Saving records and nutrients lets a recreated activity redraw without fetching again.
        outState.putSerializable(EXTRA_DATA, records);
        outState.putFloatArray(EXTRA_NUTRI, nutrients);
        outState.putString(EXTRA_IDS, foodIds);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        date = savedInstanceState.getString(EXTRA_DATE);
        records = (ArrayList<Record>) savedInstanceState.getSerializable(EXTRA_DATA);
        nutrients = savedInstanceState.getFloatArray(EXTRA_NUTRI);
        foodIds = savedInstanceState.getString(EXTRA_IDS);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();

        // records is non-null only after restoreState, which also brings back nutrients and
        // foodIds, so no request is made then.
        if (records == null) {
            records = RecordSyncManager.getInstance().collectRecords(date, false);
            StringBuilder sb = new StringBuilder();
            List<Long> foodIdsList = new ArrayList<>();
            for (Record record : records) {
                // Ids are deduplicated and nulls skipped; records with ids 5, 7, 5 and null give
                // the string "5,7".
                if (record.getUserId() != null && !foodIdsList.contains(record.getUserId())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    foodIdsList.add(record.getUserId());
                    sb.append(record.getUserId());
                }
            }

            // A loading view is created only when there is something to fetch. reloading sends the
            // request and marks the view as loading, and initView attaches the view if it exists.
            if (sb.length() > 0) {
                foodIds = sb.toString();
                loadingView = new LoadingView(appContext);
                loadingView.setOnReloadingListener(this);
                reloading(loadingView);
            } else {
                // With no ids no request is made, so the chart shows three zero values.
                nutrients[0] = nutrients[1] = nutrients[2] = 0.f;
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_diet_analysis);

        if (loadingView != null) {
            loadingView.attachTo(findViewById(R.id.llyt_root));
        }

        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
        ImageView historyDelete = (ImageView) findViewById(R.id.iv_history_delete);
        historyDeleteLayout = (RelativeLayout) findViewById(R.id.rly_history_delete);

        historyDelete.setOnClickListener(this);
        historyDeleteLayout.setVisibility(View.GONE);

        proteinText = (TextView) findViewById(R.id.tv_protein);
        fatText = (TextView) findViewById(R.id.tv_fat);
        carbText = (TextView) findViewById(R.id.tv_carbohydrate);
        pieChart = (PieChart) findViewById(R.id.piechart);
        // Percent mode sizes the slices by each value's share of the three.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(false);
        pieChart.setCenterText("");

        actionbar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });

        // Draws the current nutrients at once; after a fetch the event handler redraws with the
        // computed values.
        populateChart(nutrients);
        checkAutoLogin();
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        // Replays the 1.5 second entry animation and hides the legend. It is called again after
        // each successful load, so the new data animates in.
        pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setXOffset(0f);
        l.setEnabled(false);
    }

    private void populateChart(float[] values) {
        int count = values.length;
        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();
        for (int i = 0; i < count; i++) {
            // The count is 3 here; entries keep the protein, fat, carbohydrate order.
            yVals1.add(new PieEntry(values[i], i));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add(NUTRIENT_NAMES[i % NUTRIENT_NAMES.length]);
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");

        // Colours are applied by entry index: protein yellow, fat red_2, carbohydrate green_2.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(resources.getColor(R.color.yellow));
        colors.add(resources.getColor(R.color.red_2));
        colors.add(resources.getColor(R.color.green_2));
        dataSet.setColors(colors);

        PieData data = new PieData();
        data.setDataSet(dataSet);
        data.setValueTextSize((float) ViewUtil2.pxToSp(appContext, resources.getDimension(R.dimen.text_size_2)));
        // 0 is fully transparent ARGB, so the slice percentages are not drawn on the chart; the
        // TextViews below show them instead.
        data.setValueTextColor(0);

        pieChart.setData(data);
        pieChart.highlightValues((Highlight[]) null);
        pieChart.invalidate();

        // Example: 24.24 percent protein exceeds 18 and turns red, while 27.27 percent fat stays
        // under 30.
        setNutrientText(proteinText, values[0], PROTEIN_LIMIT);
        setNutrientText(fatText, values[1], FAT_LIMIT);
        setNutrientText(carbText, values[2], CARB_LIMIT);
    }

    private void setNutrientText(TextView text, float value, int limit) {
        if (value > limit) {
            text.setTextColor(resources.getColor(R.color.red_2));
        }
        text.setText(NumberUtils.formatFloat(value) + "%");
    }

    @Override
    public void onClick(View v) {
        historyDeleteLayout.setVisibility(View.GONE);
    }

    private void createPasswordTipDialog() {
        // The flag is set at once, so the tip layout appears only on the first visit. It hides
        // after 10 seconds or when its icon is tapped.
        if (!AppPrefs.isShowDietAnalysis()) {
            AppPrefs.setShowDietAnalysis(true);
            historyDeleteLayout.setVisibility(View.VISIBLE);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so the message hands the hide
                    // to the Handler, which processes it on the thread that created it.
                    hideHandler.sendEmptyMessage(0);
                    timer.cancel();
                    timer.purge();
                }
            }, 10000);
        }
    }

    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            historyDeleteLayout.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause for page-duration analytics.
        MobclickAgent.onEvent(this, "pg_mealanalyse");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    public void onEventMainThread(SearchResultListEvent event) {
        // Only replies for the "food" query sent by reloading are handled.
        if ("food".equals(event.getQuery())) {
            if (event.isSuccess()) {
                List<FoodDetail> foods = event.getFoodList();
                Map<Long, String> foodMap = buildFoodMap(foods);
                // Uses the records from initAfterData or saved state; computeNutrients overwrites
                // nutrients only when its total is positive.
                computeNutrients(records, foodMap);
                populateChart(nutrients);
                checkAutoLogin();
                if (loadingView != null) {
                    loadingView.setStatus(LoadingView.STATUS_LOADED);
                }
            } else {
                if (event.isNetworkError()) {
                    // On a network failure showLoginIfNeeded is called. The loading view then
                    // shows its error state, from which reloading can run again.
                    showLoginIfNeeded();
                }
                if (loadingView != null) {
                    loadingView.setStatus(LoadingView.STATUS_ERROR);
                }
            }
        }
    }

    private Map<Long, String> buildFoodMap(List<FoodDetail> foods) {
        Map<Long, String> foodMap = new HashMap<>();
        // The first FoodDetail for an id wins; each is kept as a JSON string and parsed again for
        // each record in computeNutrients.
        for (FoodDetail foodDetail : foods) {
            Long id = foodDetail.getId();
            if (!foodMap.containsKey(id)) {
                foodMap.put(id, JsonUtils.foodDetailToJson(foodDetail).toString());
                LogUtils.debug(TAG, "key: = " + id);
                LogUtils.debug(TAG, "value: = " + foodMap.get(id));
            }
        }
        return foodMap;
    }

    private void computeNutrients(List<Record> records, Map<Long, String> foodMap) {
        float protein = 0;
        float carb = 0;
        float fat = 0;

        for (Record record: records) {
            // Records are matched to foods by getUserId, the same value that was gathered into
            // foodIds.
            String foodJson = foodMap.get(record.getUserId());
            JSONObject food = foodJson == null ? null : JsonUtils.parseJsonObject(foodJson);
            JSONObject note = JsonUtils.parseJsonObject(record.getNote());
            int kcal = note.optInt("calorie");
            double foodKcal = food == null ? 0 : food.optDouble("calorie");
            // kcal is an int, so this admits only records with at least 1 kcal and a matched food
            // with a positive calorie.
            if (kcal >= 0.01f && foodKcal > 0) {
                // ratio is the record's calories as a percentage of the food's calorie value, and
                // each nutrient field is scaled by ratio / 100. Example: 200 kcal from a food
                // listing calorie 100, portein 10, fat 5 and carbonhydrate 20 adds 20 protein, 10
                // fat and 40 carbohydrate.
                float ratio = (float) (kcal * 100 / foodKcal);
                protein += ratio * food.optDouble("portein") / 100.f;
                fat += ratio * food.optDouble("fat") / 100.f;
                carb += ratio * food.optDouble("carbonhydrate") / 100.f;
            }
        }

        // Fat is weighted by 2.25 against protein and carbohydrate. Continuing the example, total
        // = 20 + 40 + 22.5 = 82.5, which gives about 24.24, 27.27 and 48.48 percent, summing to
        // 100.
        float total = protein + carb + fat * 2.25f;
        // With a zero total, for example when no food matched, nutrients keeps its previous
        // values.
        if (total > 0.f) {
            nutrients[0] = protein / total * 100.f;
            nutrients[1] = fat * 2.25f / total * 100.f;
            nutrients[2] = carb / total * 100.f;
        }
    }

    @Override
    public void reloading(View view) {

        SearchManager.getInstance().loadSchemesByIds("food", foodIds);
        loadingView.setStatus(LoadingView.STATUS_LOADING);
    }
}
