/*
 * A circular progress widget with a marker, backed by the bar_nonius_circular layout. The layout
 * is inflated into the widget in init. init then finds the progress view and three labels and
 * registers a CircularBarLayoutListener on the widget's view tree. setData stores the minimum,
 * maximum, standard and current values and fills the minimum and standard labels. It picks the
 * extra label's text and visibility from how current compares with max and zero, then hands max
 * and current to the progress view. A click toggles the minimum and standard labels and forwards
 * the click to an optional BarListener.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.listener.BarListener;

/**
 * 带游标的环形进度条：训练动态-->消耗卡路里（游标）
 */
public class NoniusCircularBar extends RelativeLayout implements View.OnClickListener {

    private Resources resources;
    private TextView tvExtra;
    /**
     * These values and the two labels below are package-private, so other classes in this package
     * can read them directly as well as through the getters.
     */
    float min;
    float max;
    float standard;
    private float current;
    private float currentPercent;

    public TextView getTvMin() {
        return tvMin;
    }

    public void setTvMin(TextView tvMin) {
        this.tvMin = tvMin;
    }

    public TextView getTvStandard() {
        return tvStandard;
    }

    public void setTvStandard(TextView tvStandard) {
        this.tvStandard = tvStandard;
    }

    TextView tvMin;
    TextView tvStandard;
    private Context context;
    private BarListener barListener;
    private View groupView;
    CircularProgressView progressView;

    /**
     * Every constructor calls init; this one passes no attributes.
     */
    public NoniusCircularBar(Context context) {
        super(context);
        // context must be assigned before init, because init reads this.context for resources.
        this.context = context;
        init(context, null);
    }

    public NoniusCircularBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public NoniusCircularBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context, attrs);
    }

    private void addLayoutListener() {
        ViewTreeObserver vto = groupView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new CircularBarLayoutListener(this));
    }

    public CircularProgressView getCircularProgress() {
        return progressView;
    }

    public void setCircularProgress(CircularProgressView circularProgress) {
        this.progressView = circularProgress;
    }

    public float getCurrent() {
        return current;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public float getCurrentPercent() {
        return currentPercent;
    }

    public void setCurrentPercent(float currentPercent) {
        this.currentPercent = currentPercent;
    }

    public View getGroupView() {
        return groupView;
    }

    public void setGroupView(View groupView) {
        this.groupView = groupView;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getStandard() {
        return standard;
    }

    public void setStandard(float standard) {
        this.standard = standard;
    }

    public void init(Context context, AttributeSet attrs) {
        // inflate with a non-null root attaches the layout to this widget and returns the root, so
        // groupView is the widget itself and clicks anywhere on it reach onClick.
        groupView = LayoutInflater.from(context).inflate(R.layout.bar_nonius_circular, this);
        groupView.setOnClickListener(this);
        resources = this.context.getResources();

        // In the layout editor preview the child lookups and layout listener are skipped, so the
        // label and progress fields stay null there.
        if (!isInEditMode()) {
            progressView = (CircularProgressView) groupView.findViewById(R.id.circularprogress);
            tvMin = (TextView) groupView.findViewById(R.id.tv_min);
            tvStandard = (TextView) groupView.findViewById(R.id.tv_standard);
            tvExtra = (TextView) groupView.findViewById(R.id.tv_extra);
            addLayoutListener();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBarListener(BarListener barListener) {
        this.barListener = barListener;
    }

    /**
     * Must be called outside edit mode, after init has found the labels and progress view.
     */
    public void setData(float min, float max, float standard, float current) {
        setMin(min);
        setMax(max);
        setStandard(standard);
        setCurrent(current);
        // The int cast truncates, so a minimum of 1499.9 is shown as 1499.
        tvMin.setText(resources.getString(R.string.nonius_circular_1, ((int) min)));
        tvMin.setGravity(Gravity.CENTER);
        tvStandard.setText(resources.getString(R.string.nonius_circular_2, ((int) standard)));
        tvStandard.setGravity(Gravity.CENTER);
        // extra is how far current exceeds max; e.g. current 800 and max 728 give 72, passed as 72
        // and (int)(72 / 7.2) = 10.
        float extra = current - max;
        // tvExtra is only ever made visible here. When neither branch applies, it is hidden.
        if (extra > 0) {
            tvExtra.setVisibility(VISIBLE);
            tvExtra.setMaxLines(3);
            tvExtra.setText(resources.getString(R.string.nonius_circular_3, ((int) extra), ((int) (extra / 7.2f))));
        } else if (current < 0) {
            tvExtra.setVisibility(VISIBLE);
            tvExtra.setMaxLines(4);
            String text = resources.getString(R.string.nonius_circular_4);
            tvExtra.setText(text);
        } else {
            tvExtra.setVisibility(GONE);
        }
        // The progress view gets only max and current; min and standard affect the labels alone.
        progressView.setData(max, current);
    }

    @Override
    public void onClick(View v) {
        // Each label flips independently between VISIBLE and GONE, so if one was hidden by other
        // code the two can end up out of step.
        if (tvMin.getVisibility() == GONE) {
            tvMin.setVisibility(VISIBLE);
        } else {
            tvMin.setVisibility(GONE);
        }
        if (tvStandard.getVisibility() == GONE) {
            tvStandard.setVisibility(VISIBLE);
        } else {
            tvStandard.setVisibility(GONE);
        }
        // The listener is optional; without one the click only toggles the labels.
        if (null != barListener) {
            barListener.onBarClick(v);
        }
    }
}
