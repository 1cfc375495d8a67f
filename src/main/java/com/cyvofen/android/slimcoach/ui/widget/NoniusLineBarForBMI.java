/*
 * A BMI scale widget backed by the bar_nonius_line_for_bmi layout, with thin, healthy and fat
 * zones and a marker label for the user's BMI. setData stores the healthy minimum and maximum and
 * the current BMI, fills the labels and requests a layout. onLayout then splits the scale image's
 * measured width into three zones using fixed ratios that sum to about 1. It sizes the zone labels
 * to match and centers the minimum and maximum labels on the zone boundaries. getCurrentBmiWidth
 * maps the current BMI to a horizontal offset for the marker label.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.NumberUtils;

/**
 * 带游标的条形进度条，仅适用于bmi
 */
public class NoniusLineBarForBMI extends RelativeLayout {

    private Context context;
    private Resources resources;

    private View groupView;
    private ImageView scaleImage;
    private TextView tvThin;
    private TextView tvHealth;
    private TextView tvFat;
    private TextView tvMinHealthBmi;
    private TextView tvYourBmi;
    private TextView tvMaxHealthBmi;

    /**
     * Hex color strings for the current-BMI text. They stay null in the layout editor preview
     * because init only sets them outside edit mode.
     */
    private String normalColor;
    private String fatColor;

    /** 最小健康bmi */
    private float minBmi;
    /** 最大健康bmi */
    private float maxBmi;
    /** 当前bmi */
    private float currentBmi;

    /** 刻度底图宽度 */
    private int scaleWidth;
    /** "偏瘦"的宽度 */
    private int leftWidth;
    /** "健康"的宽度 */
    private int middleWidth;
    /** "肥胖"的宽度 */
    private int rightWidth;
    /** "偏瘦"区域占整个刻度(scaleWidth)的比例 */
    private float leftRatio = 0.17582418f;
    /** "健康"区域占整个刻度(scaleWidth)的比例 */
    private float middleRatio = 0.2747253f;
    /** "肥胖"区域占整个刻度(scaleWidth)的比例 */
    private float rightRatio = 0.5494506f;

    public NoniusLineBarForBMI(Context context) {
        super(context);
        init(context);
    }

    public NoniusLineBarForBMI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoniusLineBarForBMI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Maps BMI onto the scale piecewise: 0 to minBmi over the left zone, minBmi to maxBmi over the
     * middle zone. Values above the middle zone continue past it. E.g. widths 160/250 with 18.5
     * and 24 give a left rate of 8.65 and a middle rate of 45.45, so BMI 22 maps to 160 + 45.45 *
     * 3.5 = 319.
     */
    private int getCurrentBmiWidth() {
        float perUnitLeftWidth = leftWidth / minBmi;
        float perUnitMiddleWidth = middleWidth / (maxBmi - minBmi);
        // Above maxBmi the larger of the two rates is used; with the numbers above, BMI 26 maps to
        // 160 + 250 + 2 * 45.45 = 501.
        float perUnitRightWidth = Math.max(perUnitLeftWidth, perUnitMiddleWidth);

        float currentBmiWidth;
        if (currentBmi < minBmi) {
            currentBmiWidth = perUnitLeftWidth * currentBmi;
        } else if (currentBmi >= maxBmi) {
            currentBmiWidth = leftWidth + middleWidth + (currentBmi - maxBmi) * perUnitRightWidth;
        } else {
            currentBmiWidth = leftWidth + perUnitMiddleWidth * (currentBmi - minBmi);
        }

        // Offsets past the end of the scale are held at the scale's width; adding 0.5 before the
        // int cast rounds to the nearest pixel.
        if (currentBmiWidth > this.scaleWidth) {
            currentBmiWidth = scaleWidth;
        }
        return (int) (currentBmiWidth + 0.5f);
    }

    /**
     * All constructors route here with the context only; attributes are not read.
     */
    public void init(Context context) {
        this.context = context;
        resources = this.context.getResources();
        groupView = LayoutInflater.from(context).inflate(R.layout.bar_nonius_line_for_bmi, this);

        scaleImage = (ImageView) groupView.findViewById(R.id.iv_bmi_scale);
        tvThin = (TextView) groupView.findViewById(R.id.tv_thin);
        tvHealth = (TextView) groupView.findViewById(R.id.tv_health);
        tvFat = (TextView) groupView.findViewById(R.id.tv_fat);

        tvMinHealthBmi = (TextView) groupView.findViewById(R.id.tv_min_health_bmi);
        tvYourBmi = (TextView) groupView.findViewById(R.id.tv_your_bmi);
        tvMaxHealthBmi = (TextView) groupView.findViewById(R.id.tv_max_health_bmi);

        if (!isInEditMode()) {
            normalColor = NumberUtils.colorResToHex(R.color.green_2);
            fatColor = NumberUtils.colorResToHex(R.color.red_1);
        }
    }

    /**
     * Only values strictly above maxBmi use the fat color; thin values share the normal color.
     */
    public String getCurrentBmiColor() {
        if (currentBmi > maxBmi) {
            return fatColor;
        }
        return normalColor;
    }

    /**
     * Returns the text of whichever zone label matches the current BMI, with maxBmi itself counted
     * as healthy.
     */
    public String getCurrentBmiText() {
        if (currentBmi > maxBmi) {
            return tvFat.getText().toString();
        } else if (currentBmi < minBmi) {
            return tvThin.getText().toString();
        } else {
            return tvHealth.getText().toString();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Zone widths come from the scale image's measured width rounded to the nearest pixel;
        // e.g. 910px gives 160, 250 and 500.
        scaleWidth = scaleImage.getMeasuredWidth();
        leftWidth = (int) ((scaleWidth * leftRatio) + 0.5f);
        middleWidth = (int) ((scaleWidth * middleRatio) + 0.5f);
        rightWidth = (int) ((scaleWidth * rightRatio) + 0.5f);

        LayoutParams layoutParamsThin = (LayoutParams) tvThin.getLayoutParams();
        layoutParamsThin.width = leftWidth;
        tvThin.setLayoutParams(layoutParamsThin);
        LayoutParams layoutParamsHealth = (LayoutParams) tvHealth.getLayoutParams();
        layoutParamsHealth.leftMargin = leftWidth;
        layoutParamsHealth.width = middleWidth;
        tvHealth.setLayoutParams(layoutParamsHealth);
        LayoutParams layoutParamsFat = (LayoutParams) tvFat.getLayoutParams();
        // The fat zone is placed from the right end, so its right edge meets the scale's end even
        // if rounding leaves the three widths off by a pixel.
        layoutParamsFat.leftMargin = scaleWidth - rightWidth;
        layoutParamsFat.width = rightWidth;
        tvFat.setLayoutParams(layoutParamsFat);

        LayoutParams layoutParamsMinBmi = (LayoutParams) tvMinHealthBmi.getLayoutParams();
        // Subtracting half the label's measured width centers the label on the boundary between
        // the thin and healthy zones.
        layoutParamsMinBmi.leftMargin = leftWidth - tvMinHealthBmi.getMeasuredWidth() / 2;
        tvMinHealthBmi.setLayoutParams(layoutParamsMinBmi);
        LayoutParams layoutParamsMaxBmi = (LayoutParams) tvMaxHealthBmi.getLayoutParams();
        layoutParamsMaxBmi.leftMargin = leftWidth + middleWidth - tvMaxHealthBmi.getMeasuredWidth() / 2;
        tvMaxHealthBmi.setLayoutParams(layoutParamsMaxBmi);
        // 当currentBmi>0时布局
        if (currentBmi > 0) {
            // The marker label is positioned only for a positive BMI; otherwise it keeps its
            // previous margin.
            LayoutParams layoutParamsCurrentBmi = (LayoutParams) tvYourBmi.getLayoutParams();
            int currentBmiWidth = getCurrentBmiWidth();
            layoutParamsCurrentBmi.leftMargin = currentBmiWidth - tvYourBmi.getMeasuredWidth() / 2;
            tvYourBmi.setLayoutParams(layoutParamsCurrentBmi);
        }
        // The child layout params are changed before the superclass lays out its children;
        // setLayoutParams also requests a further layout pass.
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Values must be stored before the texts are built, because getCurrentBmiColor reads
     * currentBmi. The color and formatted BMI are substituted into the string resource and the
     * result is parsed as HTML.
     */
    public void setData(float minBmi, float maxBmi, float currentBmi) {
        this.minBmi = minBmi;
        this.maxBmi = maxBmi;
        this.currentBmi = currentBmi;
        tvMinHealthBmi.setText(NumberUtils.formatFloat(this.minBmi));
        tvMaxHealthBmi.setText(NumberUtils.formatFloat(this.maxBmi));
        tvYourBmi.setText(Html.fromHtml(
                resources.getString(R.string.achievement_your_bmi, getCurrentBmiColor(), NumberUtils.formatFloat(this.currentBmi))));
        // requestLayout makes onLayout run again so the marker moves to the new BMI.
        requestLayout();
    }
}
