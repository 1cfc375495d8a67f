/*
 * Shows a vertical list of diet or exercise records, one inflated row per record with a summary
 * title and the record's calorie text. setData sets the diet flag, copies the list and rebuilds
 * every row. Each row's tag is its index in the copied list, which the click and long-click
 * handlers use to look up the record and pass it to the listener.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import app.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 饮食运动数据列表
 */
public class FoodOrSportRecordListView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public static final String TAG = FoodOrSportRecordListView.class.getSimpleName();
    public static final int ITEM_LAYOUT = R.layout.item_icon_title_content_arrow;

    private Context context;
    private Resources resources;
    /**
     * Owned copy: setRecordList fills it from the caller's list, so later changes to that list do
     * not reach the rows.
     */
    private List<Record> records = new ArrayList<Record>();
    private boolean dietRecords;
    private RecordListListener listener;

    public FoodOrSportRecordListView(Context context) {
        super(context);
        init(context);
    }

    public FoodOrSportRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FoodOrSportRecordListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context c) {
        if (!isInEditMode()) {
            context = c;
            resources = context.getResources();
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void refreshViews() {
        // Rows are rebuilt from scratch each time, so every tag matches the current list index;
        // with an empty list the layout stays empty, but the listener is still told.
        removeAllViews();
        if (!records.isEmpty()) {
            for (int i = 0; i < records.size(); i++) {
                View itemView = View.inflate(context, ITEM_LAYOUT, null);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                TextView title = (TextView) itemView.findViewById(R.id.item_tv_title);
                TextView content = (TextView) itemView.findViewById(R.id.item_tv_content);
                Record record = records.get(i);
                itemView.setTag(i);
                JSONObject json = JsonUtils.parseJsonObject(record.getContent());
                String titleText = NumberUtils.formatRecordSummary(record, dietRecords);
                // optString gives an empty string when the content has no calorie key, so the row
                // then shows only "kcal".
                String contentText = json.optString("calorie");
                title.setText(titleText);
                content.setText(contentText + "kcal");
                addView(itemView);
            }
        }
        if (listener != null) {
            listener.onDataChanged(dietRecords);
        }
        requestLayout();
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag set in refreshViews is the record's list index; without a listener the long
        // press is not consumed.
        int index = (Integer) v.getTag();
        if (listener != null) {
            return listener.onRecordLongClicked(records.get(index));
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int index = (Integer) v.getTag();
            listener.onRecordClicked(records.get(index), dietRecords);
        }
    }

    public void setData(List<Record> records, boolean isDietRecords) {
        // The flag must be set before refreshViews, which uses it for the titles and the callback.
        setIsDietRecords(isDietRecords);
        setRecordList(records);
        refreshViews();
    }

    public List<Record> getRecordList() {
        return records;
    }

    public void setRecordList(List<Record> newRecords) {
        records.clear();
        // Null leaves the list empty; this method alone does not rebuild the rows.
        if (newRecords != null) {
            records.addAll(newRecords);
        }
    }

    public boolean isDietRecords() {
        return dietRecords;
    }

    public void setIsDietRecords(boolean newState) {
        dietRecords = newState;
    }

    public RecordListListener getRecordListListener() {
        return listener;
    }

    public void setRecordListListener(RecordListListener activityListener) {
        listener = activityListener;
    }

    public int getTotalCalories() {
        return DataUtils.sumCalories(records);
    }

    public interface RecordListListener {
        void onDataChanged(boolean isDietRecords);

        void onRecordClicked(Record Record, boolean isDietRecords);

        boolean onRecordLongClicked(Record Record);
    }
}
