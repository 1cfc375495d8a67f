/*
 * Draws a short weight trend as dots joined by lines above a baseline. A dot and a flag mark the
 * baseline's right end, and two text labels sit beneath it. setData stores the values and labels
 * and requests a layout. onMeasure then computes font metrics, chart geometry and point positions,
 * in that order. onDraw draws the baseline and labels, then the connecting lines, then the dots
 * with their weights. Nothing is loaded, computed or drawn in the layout editor.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 体重短期走势图表
 *
 */
public class LineChartViewShort extends View {
	public static final String TAG = LineChartViewShort.class.getSimpleName();
	private BitmapDrawable weightDot;
	private BitmapDrawable weightFlag;
	private int accentColor;
	private Paint linePaint;
	private TextPaint textPaint;
	private Context context;
	private float maxValue;
	private float minValue;
	/**
	 * Pixels per kilogram, set in computeLayout.
	 */
	private float scale;
	/**
	 * Horizontal distance between neighbouring points: a quarter of the chart width, so five
	 * positions span it.
	 */
	private float stepX;
	private float chartHeight;
	private float chartWidth;
	private Resources resources;
	/**
	 * Half the width of the wider of the first weight text and the first label. It is reserved on
	 * each side so text centred on the end points fits.
	 */
	private float horizontalPadding;
	private List<Float> values;
	private List<ChartPoint> points;
	private List<String> labels;
	private float textHeight;
	private int lineStrokeWidth;
	private int lineColor;
	private float descent;
	private int pointStrokeWidth;

	public LineChartViewShort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LineChartViewShort(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LineChartViewShort(Context context) {
		super(context);
		init(context);
	}

	private float measureText(String text) {
		return textPaint.measureText(text);
	}
	
	/**
	 * Larger weights map higher on screen. For example, max 70, value 65 and scale 16 put the
	 * point 80 px below paddingTop plus textHeight.
	 */
	private int toY(float value) {
		return (int) (getPaddingTop() + textHeight + (maxValue - value) * scale);
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel.
	 */
	private int toX(int i) {
		return (int) ((getPaddingLeft() + horizontalPadding) + stepX * i + 0.5f);
	}

	private void computeFontMetrics() {
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// The text band height is the full line extent plus one more descent; it is used as the
		// label spacing throughout.
		textHeight = (metrics.bottom - metrics.top + metrics.descent);
		descent = metrics.descent;
	}
	
	private void init(Context context) {
		if (!isInEditMode()) {
			this.context = context;
			resources = this.context.getResources();
			weightDot = (BitmapDrawable) resources.getDrawable(R.drawable.ic_achievement_weight_dot);
			weightFlag = (BitmapDrawable) resources.getDrawable(R.drawable.ic_achievement_weight_flag);
			lineStrokeWidth = resources.getDimensionPixelOffset(R.dimen.dimen_1);
			pointStrokeWidth = resources.getDimensionPixelOffset(R.dimen.dimen_2);
			/** 点的颜色 **/
			accentColor = resources.getColor(R.color.green_2);
			/** 线的颜色 **/
			lineColor = resources.getColor(R.color.text_sub_body);
			
			linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			linePaint.setColor(accentColor);
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(resources.getDimensionPixelOffset(R.dimen.text_size_1));
		}
	}

	private void drawLabels(Canvas canvas) {
		canvas.save();
		linePaint.setStrokeWidth(lineStrokeWidth);
		textPaint.setColor(accentColor);
		linePaint.setColor(lineColor);
		
		/** 前一个标志点与x轴直线 **/
		canvas.drawLine(getPaddingLeft() + horizontalPadding, getPaddingTop() + chartHeight
		        , points.get(0).point.x, points.get(0).point.y, linePaint);
		
		/** x轴直线 **/
		canvas.drawLine(getPaddingLeft() + horizontalPadding, getPaddingTop() + chartHeight
				, getPaddingLeft() + horizontalPadding + chartWidth, getPaddingTop() + chartHeight, linePaint);

		/** 最后一个标志点 **/
		linePaint.setColor(accentColor);
		
		// linePaint is switched back to the accent colour just before this, and drawLines relies
		// on that for the connecting lines.
		canvas.drawBitmap(weightDot.getBitmap(), getPaddingLeft() + horizontalPadding + chartWidth - weightDot.getIntrinsicWidth() / 2
				, getPaddingTop() + chartHeight - weightDot.getIntrinsicHeight() / 2, linePaint);
		
		// The flag sits above the dot, shifted left by a third of its own width.
		canvas.drawBitmap(weightFlag.getBitmap(), getPaddingLeft() + horizontalPadding + chartWidth - weightFlag.getIntrinsicWidth() / 3
		        , getPaddingTop() + chartHeight - weightDot.getIntrinsicHeight()- weightFlag.getIntrinsicHeight() / 2, linePaint);
		
		String w4Label = labels.get(0);
		canvas.drawText(w4Label, getPaddingLeft() + horizontalPadding - measureText(w4Label) / 2
				, getPaddingTop() + chartHeight + textHeight / 2 + descent, textPaint);
		
		String w1Label = labels.get(1);
		// The second label sits under the fourth x position (stepX * 3).
		canvas.drawText(w1Label, getPaddingLeft() + horizontalPadding + stepX * 3 - measureText(w1Label) / 2
				, getPaddingTop() + chartHeight + textHeight / 2 + descent, textPaint);
		canvas.restore();
	}
	
	/**
	 * 判断折线的转折是否明显
	 */
	private boolean isSteep(Point p0, Point p1) {
		// Because y grows downward, this is true when p1 lies at least half a step lower on screen
		// than p0. For example, stepX 60, p0.y 100 and p1.y 140 give 40 ≥ 30.
		return (p1.y - p0.y >= (stepX / 2));
	}

	private String formatWeight(float weightKg) {
		String formated = NumberUtils.format(weightKg);
		return String.format("%skg", formated);
	}
	
	private void computeLayout() {
		String formatText = formatWeight(values.get(0));
		String titleText = labels.get(0);

		// Compares character counts, then measures the longer of the two strings.
		if (formatText.length() > titleText.length()) {
			horizontalPadding = textPaint.measureText(formatText) / 2;
		} else {
			horizontalPadding = textPaint.measureText(titleText) / 2;
		}
	
		chartWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - horizontalPadding * 2;
		chartHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - textHeight;
		
		stepX = chartWidth / 4;
		
		// With more than one value, values[2] is the top of the range and values[1] minus 10 is
		// the bottom. With a single value, the range runs from that value down to 10 below it.
		if (values.size() > 1) {
			maxValue = values.get(2);
			minValue = values.get(1) - 10f;
		} else {
			maxValue = values.get(0);
			minValue = values.get(0) - 10f;
		}
		
		// Floored to whole pixels per kilogram. For example, chartHeight 200, textHeight 20 and a
		// 10 kg range give (200 - 40) / 10 = 16.
		scale = (float) Math.floor((chartHeight - textHeight * 2) / (maxValue - minValue));
	}
	
	private void drawLines(Canvas canvas) {
		canvas.save();
		linePaint.setStrokeWidth(pointStrokeWidth);
		Point point;
		for (int i = 0; i < points.size(); i++) {
			if (i + 1 < points.size()) {
				point = points.get(i).point;
				Point nextPoint = points.get(i + 1).point;
				canvas.drawLine(point.x, point.y, nextPoint.x, nextPoint.y, linePaint);
				// Peak flags are set during drawing, so drawPoints must run after drawLines to see
				// them. The last point is never flagged.
				if (isPeak(i)) {
					points.get(i).peak = true;
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Called only for indices that have a following point. The first point is compared with the
	 * next point alone.
	 */
	private boolean isPeak(int i) {
		boolean peak = false;
		if (i > 0) {
			Point point = points.get(i).point;
			Point prePoint = points.get(i - 1).point;
			Point nextPoint = points.get(i + 1).point;
			peak = isSteep(prePoint, point) || isSteep(nextPoint, point);
		} else {
			Point point = points.get(i).point;
			Point nextPoint = points.get(i + 1).point;
			peak = isSteep(nextPoint, point);
		}
		return peak;
	}
	
	private void buildPoints() {
		ChartPoint dp;
		points = new ArrayList<ChartPoint>();
		
		for (int i = 0; i < values.size(); i++) {
			dp = new ChartPoint();
			dp.point.x = toX(i);
			dp.point.y = toY(values.get(i));
			dp.label = formatWeight(values.get(i));
			points.add(dp);
		}
	}

	private void drawPoints(Canvas canvas) {
		canvas.save();
		textPaint.setColor(accentColor);
		for (ChartPoint point : points) {
			/** 点 **/
			canvas.drawBitmap(weightDot.getBitmap(), point.point.x - weightDot.getIntrinsicWidth() / 2, point.point.y - weightDot.getIntrinsicHeight() / 2, linePaint);
			/** 点的体重 **/
			if (point.peak) {
				// Flagged points lie lower than a neighbour, so their weight text goes below the
				// dot; all other points get it above.
				canvas.drawText(point.label, point.point.x - measureText(point.label) / 2 ,point.point.y + textHeight , textPaint);
			} else {
				canvas.drawText(point.label, point.point.x - measureText(point.label) / 2, point.point.y - textHeight / 2, textPaint);
			}
		}
		canvas.restore();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			/** 画体重标志点、日期标志点的横线 **/
			drawLabels(canvas);
			/** 画体重点之间的连线 **/
			drawLines(canvas);
			/** 画体重点 **/
			drawPoints(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The geometry depends on the measured size, so it is recomputed after super.onMeasure on
		// every pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isInEditMode()) {
			computeFontMetrics();
			computeLayout();
			buildPoints();
		}
	}

	/**
	 * Drawing reads values[0], labels[0] and labels[1], so the lists must hold at least that many
	 * entries before the first layout.
	 */
	public void setData(List<Float> values, List<String> labels) {
		this.values = values;
		this.labels = labels;
		requestLayout();
	}
}
