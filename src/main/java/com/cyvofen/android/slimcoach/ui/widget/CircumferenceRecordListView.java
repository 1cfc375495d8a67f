/*
 * Builds a vertical list of record rows: one weight row first, then a divider and a row for each
 * chosen body part. Each row's ItemHolder, stored as the view's tag, carries the curve type code,
 * the default, max and min values and the unit, so a click listener can read them from the view.
 * setData stores the original weight, the part list and the records, and then rebuilds the rows.
 * Each row shows the latest record value if there is one, and otherwise a hint with the default.
 * defaultValues is static, so the original weight set on one instance is seen by every instance.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.json.JsonUtils;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircumferenceRecordListView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = CircumferenceRecordListView.class.getSimpleName();

    /**
     * Static and reassigned by each instance's init; index 0 is used as the weight row title.
     */
    public static String[] titles;
    public static final int itemLayoutRes = R.layout.item_icon_title_content_arrow;
    public static final int dividerLayoutRes = R.layout.divider_light_gray;

    /**
     * 默认值，下标0为体重（由原始体重设置），其余为各围度
     */
    public static final float[] defaultValues = { -1f, 30, 100, 100, 60, 60, 100 };
    /**
     * 最大值，下标0为体重，其余为各围度
     */
    public static final int[] maxValues = { 200, 100, 150, 150, 150, 100, 150 };
    /**
     * 最小值，下标0为体重，其余为各围度
     */
    public static final int[] minValues = { 20, 15, 50, 50, 30, 15, 50 };

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public static class ItemHolder {
        /**
         * Holds a curve type code, not a measurement: 15 for weight, and dimension + 15 for a body
         * part.
         */
        public int value;
        public float defaultValue;
        public int maxValue;
        public int minValue;
        public String unit;
        public TextView titleView;
        public TextView contentView;

        public ItemHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.item_tv_title);
            contentView = (TextView) view.findViewById(R.id.item_tv_content);
        }
    }

    private Context context;
    private List<String> slimParts;
    private String slimPartStr;
    /**
     * A private copy, refilled by setRecordMap, so later changes to the caller's map are not seen;
     * the record lists themselves are shared.
     */
    private Map<String, List<Record>> recordMap = new HashMap<String, List<Record>>();
    private OnItemClickListener listener;

    public CircumferenceRecordListView(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public CircumferenceRecordListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    public CircumferenceRecordListView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(ctx);
    }

    private void init(Context ctx) {
        if (!isInEditMode()) {
            this.context = ctx;
            Resources res = context.getResources();
            // The array is read from resources on every construction, outside edit mode.
            titles = res.getStringArray(R.array.curve_type_ordered);
            setOrientation(VERTICAL);
            rebuildItems();
        }
    }

    private void rebuildItems() {
        removeAllViews();
        View view;
        // 体重
        view = View.inflate(context, itemLayoutRes, null);
        view.setOnClickListener(this);
        // Dimension 0 is the weight row and selects index 0 of the value arrays.
        bindItem(view, 0, true);
        addView(view);
        // 维度围度
        if (slimParts != null && !slimParts.isEmpty()) {
            for (int i = 0; i < slimParts.size(); i++) {
                // A divider is inflated straight into this layout before each part row, so
                // dividers separate rows but never come first.
                View.inflate(context, dividerLayoutRes, this);
                view = View.inflate(context, itemLayoutRes, null);
                view.setOnClickListener(this);
                // Each part string is used as an index into defaultValues, maxValues and
                // minValues, so it must be between 1 and 6.
                bindItem(view, Integer.valueOf(slimParts.get(i)), false);
                addView(view);
            }
        }
        requestLayout();
    }

    /**
     * 填充item中的值，默认值、最大值、最小值按dimension从数组中取得。
     *
     * @param view      item view
     * @param dimension slim part index.
     * @param weight    is weight?
     */
    private void bindItem(View view, int dimension, boolean weight) {
        ItemHolder holder = new ItemHolder(view);
        holder.contentView.setTextColor(context.getResources().getColor(R.color.text_green_body));
        // The holder goes in the view tag so the click listener can read the row's type and
        // limits.
        view.setTag(holder);

        if (weight) {
            holder.titleView.setText(titles[0]);
            holder.unit = "kg";
            holder.value = 15;
        } else {
            // 围度的类型值依次排在体重的类型值之后
            holder.value = dimension + 5 + 10;
            holder.titleView.setText(NumberUtils.getCurveTypeStr(holder.value));
            holder.unit = "cm";
        }
        // set default value, get max & min.
        holder.defaultValue = defaultValues[dimension];
        holder.maxValue = maxValues[dimension];
        holder.minValue = minValues[dimension];

        // bind record data.
        String recordType = weight ? "weight" : "circumference";
        // Weight rows read records under the "weight" key and part rows read them under the
        // "circumference" key.
        Record record = DataUtils.firstRecordOf(recordMap, recordType);
        if (record != null) {
            if (weight) {
                // For weight, the note text is shown as it is, with "kg" appended.
                holder.contentView.setText(record.getNote() + holder.unit);
                return;
            } else {
                // get the specific data by dimension from Json.
                String slimValue = JsonUtils.parseJsonObject(record.getNote())
                        .optString(NumberUtils.getCircumferenceDataTypeText(holder.value));
                // A value that is missing, or not above 9, falls through to the default hint.
                if (!TextUtils.isEmpty(slimValue) && NumberUtils.parseFloatOrZero(slimValue) > 9.0f) { // 不大于9的值不予显示
                    holder.contentView.setText(slimValue + holder.unit);
                    return;
                }
            }
        }
        holder.contentView.setText(null);
        // Float concatenation gives hints such as "100.0cm" for dimension 2.
        holder.contentView.setHint(defaultValues[dimension] + holder.unit);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v);
        }
    }

    /**
     * set user's slimPartStr for initializing item.
     *
     * @param slimPartStr         user's slim part.
     * @param originalWeightValue user's original weight.
     * @param valueMap            user's record list.
     */
    public void setData(String slimPartStr, Map<String, List<Record>> valueMap,
                        float originalWeightValue) {
        // Order matters: the weight default must be set before rebuildItems reads defaultValues.
        setOriginalWeight(originalWeightValue);
        setSlimPartStr(slimPartStr);
        setRecordMap(valueMap);
        rebuildItems();
    }

    /**
     * A null map leaves recordMap empty, so every row shows its default hint.
     */
    public void setRecordMap(Map<String, List<Record>> valueMap) {
        recordMap.clear();
        if (valueMap != null) {
            recordMap.putAll(valueMap);
        }
    }

    public Map<String, List<Record>> getRecordMap() {
        return recordMap;
    }

    public String getSlimPartStr() {
        return slimPartStr;
    }

    /**
     * Only parses the parts; the rows are rebuilt by setData, not here.
     */
    public void setSlimPartStr(String slimPartStr) {
        this.slimPartStr = slimPartStr;
        parseSlimParts(this.slimPartStr);
    }

    private void parseSlimParts(String slimPartStr) {
        if (!TextUtils.isEmpty(slimPartStr)) {
            // A value of "0" stands for all parts, so "0" becomes "1,2,3,4,5,6"; a string such as
            // "2,5" is left as it is.
            this.slimPartStr = slimPartStr.replace("0", "1,2,3,4,5,6");
            slimParts = NumberUtils.splitToList(this.slimPartStr, ",");
            Collections.sort(slimParts);
        } else {
            this.slimPartStr = null;
            slimParts = null;
        }
    }

    public void setOriginalWeight(float weight) {
        // Writes the shared static array, so this changes the weight default for every instance.
        defaultValues[0] = weight;
    }

    public float getOriginalWeight() {
        return defaultValues[0];
    }

    public OnItemClickListener getRecordListListener() {
        return listener;
    }

    public void setRecordListListener(OnItemClickListener l) {
        this.listener = l;
    }
}
