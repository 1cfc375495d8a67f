/*
 * A horizontal bar with a marker, backed by the bar_nonius_line layout, that shows target and
 * current weights as labels. init inflates the layout into the widget, finds the scale container,
 * weight labels, indicator container and thin/normal/fat/tag labels, and registers a
 * LineBarLayoutListener on the widget's view tree. setData stores the minimum, maximum, target and
 * current weights. One overload also stores the three scale ratios. Both fill the two weight
 * labels from format resources. Layout-time positioning is left to the registered listener, which
 * reads the state through the getters. A click does nothing here.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 带游标的条形进度条
 */
public class NoniusLineBar extends RelativeLayout implements View.OnClickListener {

    Resources resources;
    /**
     * The two format resource ids are read only in setData, so a replacement set through
     * setTargetTextRes or setCurrentTextRes takes effect on the next setData call.
     */
    private int targetTextRes = R.string.weight_fat_standard;
    private int currentTextRes = R.string.weight_fat_current;
    float minWeight;
    float maxWeight;
    float targetWeight;
    float currentWeight;

    /*刻度比例*/
    float leftScale = 0.175f;
    /**
     * The default left, middle and right ratios (0.175, 0.275, 0.55) add up to 1.0; this class
     * only stores them for readers of the getters.
     */
    float middleScale = 0.275f;
    float rightScale = 0.55f;
    private Context context;

    public TextView getTvIndicatorThin() {
        return tvIndicatorThin;
    }

    public void setTvIndicatorThin(TextView tvIndicatorThin) {
        this.tvIndicatorThin = tvIndicatorThin;
    }

    public TextView getTvIndicatorNormal() {
        return tvIndicatorNormal;
    }

    public void setTvIndicatorNormal(TextView tvIndicatorNormal) {
        this.tvIndicatorNormal = tvIndicatorNormal;
    }

    public TextView getTvIndicatorFat() {
        return tvIndicatorFat;
    }

    public void setTvIndicatorFat(TextView tvIndicatorFat) {
        this.tvIndicatorFat = tvIndicatorFat;
    }

    public float getLeftScale() {
        return leftScale;
    }

    public void setLeftScale(float leftScale) {
        this.leftScale = leftScale;
    }

    public float getMiddleScale() {
        return middleScale;
    }

    public void setMiddleScale(float middleScale) {
        this.middleScale = middleScale;
    }

    public float getRightScale() {
        return rightScale;
    }

    public void setRightScale(float rightScale) {
        this.rightScale = rightScale;
    }

    public TextView getTvTargetWeight() {
        return tvTargetWeight;
    }

    public void setTvTargetWeight(TextView tvTargetWeight) {
        this.tvTargetWeight = tvTargetWeight;
    }

    public TextView getTvCurrentWeight() {
        return tvCurrentWeight;
    }

    public void setTvCurrentWeight(TextView tvCurrentWeight) {
        this.tvCurrentWeight = tvCurrentWeight;
    }

    TextView tvTargetWeight;
    TextView tvCurrentWeight;

    public LinearLayout getIvWeightScale() {
        return ivWeightScale;
    }

    public void setIvWeightScale(LinearLayout ivWeightScale) {
        this.ivWeightScale = ivWeightScale;
    }

    LinearLayout ivWeightScale;

    public RelativeLayout getRlytIndicator() {
        return rlytIndicator;
    }

    public void setRlytIndicator(RelativeLayout rlytIndicator) {
        this.rlytIndicator = rlytIndicator;
    }

    private RelativeLayout rlytIndicator;

    public TextView getTvTag() {
        return tvTag;
    }

    public void setTvTag(TextView tvTag) {
        this.tvTag = tvTag;
    }

    private TextView tvTag;
    private TextView tvIndicatorThin;
    private TextView tvIndicatorNormal;
    private TextView tvIndicatorFat;
    private NoniusLineListener listener;
    View groupView;

    /**
     * Every constructor calls init; this one passes no attributes.
     */
    public NoniusLineBar(Context context) {
        super(context);
        // context must be assigned before init, because init reads this.context for resources.
        this.context = context;
        init(context, null);
    }

    public NoniusLineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public NoniusLineBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    private void addLayoutListener() {
        ViewTreeObserver vto = groupView.getViewTreeObserver();
        // The listener receives this bar, giving it access to the child views and weights through
        // the getters once layout runs.
        vto.addOnGlobalLayoutListener(new LineBarLayoutListener(this));
    }

    public int getCurrentTextRes() {
        return currentTextRes;
    }

    public void setCurrentTextRes(int currentTextRes) {
        this.currentTextRes = currentTextRes;
    }

    public float getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(float currentWeight) {
        this.currentWeight = currentWeight;
    }

    public View getGroupView() {
        return groupView;
    }

    public void setGroupView(View groupView) {
        this.groupView = groupView;
    }

    public float getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(float maxWeight) {
        this.maxWeight = maxWeight;
    }

    public float getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(float minWeight) {
        this.minWeight = minWeight;
    }

    public int getTargetTextRes() {
        return targetTextRes;
    }

    public void setTargetTextRes(int targetTextRes) {
        this.targetTextRes = targetTextRes;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public void init(Context context, AttributeSet attrs) {
        // inflate with a non-null root attaches the layout to this widget and returns the root, so
        // groupView is the widget itself.
        groupView = LayoutInflater.from(context).inflate(R.layout.bar_nonius_line, this);
        groupView.setOnClickListener(this);
        resources = this.context.getResources();

        // In the layout editor preview the child lookups and layout listener are skipped, leaving
        // the view fields null.
        if (!isInEditMode()) {
            ivWeightScale = (LinearLayout) groupView.findViewById(R.id.iv_target_scale);
            tvTargetWeight = (TextView) groupView.findViewById(R.id.tv_target_weight);
            tvCurrentWeight = (TextView) groupView.findViewById(R.id.tv_current_weight);
            rlytIndicator = (RelativeLayout) groupView.findViewById (R.id.rlyt_label);
            tvIndicatorThin = (TextView) groupView.findViewById(R.id.tv_slim_thin);
            tvIndicatorNormal = (TextView) groupView.findViewById(R.id.tv_slim_normal);
            tvIndicatorFat = (TextView) groupView.findViewById(R.id.tv_slim_fat);
            tvTag = (TextView) groupView.findViewById (R.id.tv_slim_tag);

            addLayoutListener();
        }
    }

    @Override
    public void onClick(View v) {
    }

    public NoniusLineListener getListener() {
        return listener;
    }

    public void setListener(NoniusLineListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called outside edit mode, since the weight labels are found only then.
     */
    public void setData(float min, float max, float target, float current) {
        setMinWeight(min);
        setMaxWeight(max);
        setTargetWeight(target);
        setCurrentWeight(current);

        // The float target and current are passed as format arguments, so the resource's format
        // specifier decides how many decimals appear.
        tvTargetWeight.setText(resources.getString(targetTextRes, target));
        tvCurrentWeight.setText(resources.getString(currentTextRes, current));
    }

    /**
     * Same as the four-argument setData but also replaces the scale ratios. Nothing here triggers
     * a layout; the new ratios are only stored for later reads.
     */
    public void setData(float min, float max, float target, float current, float leftScale, float middleScale, float rightScale) {
        setMinWeight(min);
        setMaxWeight(max);
        setTargetWeight(target);
        setCurrentWeight(current);
        setLeftScale(leftScale);
        setMiddleScale(middleScale);
        setRightScale(rightScale);
        tvTargetWeight.setText(resources.getString(targetTextRes, target));
        tvCurrentWeight.setText(resources.getString(currentTextRes, current));
    }
}
