/*
 * Shows a full chart of body records. It starts with the weight list passed in by
 * AchievementActivity and switches to waistline records when the listener reports another measure
 * type. The weight list comes from the "weight_record_list" extra or from saved state, and it is
 * saved again for recreation. Waistline records are fetched anew on each switch, and onClose
 * finishes the screen.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;
import api.RecordSyncManager;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.CurveTypeListener;
import com.cyvofen.android.slimcoach.ui.widget.LineChartView;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class CurveActivity extends BaseFragmentActivity implements CurveTypeListener {
    public static final String TAG = CurveActivity.class.getSimpleName();
    private ArrayList<Record> records;
    private List<Record> fetchedRecords;
    private LineChartView chartView;

    private void initChart() {
        chartView = (LineChartView) findViewById(R.id.lineChartView);
        chartView.setChartPartEnabled(true, true, true, true, true, true);
        // records must already be loaded, from the intent or from saved state, before initView
        // runs.
        chartView.setData(records, "kg", "weight");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_curve);
        initChart();
    }

    @Override
    public void onUnitChanged(int type) {
        // Type 15 goes back to the kept weight list. Any other type loads waistline records,
        // labelled with the name from NumberUtils.getMeasureName.
        if (type == 15) {
            chartView.setData(this.records, "kg", "weight");
        } else {
            fetchedRecords = RecordSyncManager.getInstance().getWaistlineRecords();
            chartView.setData(this.fetchedRecords, "cm", NumberUtils.getMeasureName(type));
        }


    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        // Uses the same key that AchievementActivity sends, so restoring and reading the intent
        // share the same cast.
        savedInstanceState.putSerializable("weight_record_list", records);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        records = (ArrayList<Record>) savedInstanceState.getSerializable("weight_record_list");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        records = (ArrayList<Record>) intent.getSerializableExtra("weight_record_list");
    }

    @Override
    public void onClose() {
        finish();
    }
}
