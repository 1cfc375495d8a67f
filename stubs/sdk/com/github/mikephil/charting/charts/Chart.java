// Stand-in for MPAndroidChart's Chart base (com.github.mikephil.charting.charts.Chart): holds the data and the settings the app makes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {

	protected ChartData data;
	protected final Description description = new Description();
	protected final Legend legend = new Legend();
	protected final ChartAnimator animator = new ChartAnimator(this);
	protected final ViewPortHandler viewPort = new ViewPortHandler();
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected String noDataText = "暂无数据";
	protected boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom,
			highlightPerTap = true, highlightPerDrag = true, drawBorders, drawGridBackground;

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(Utils.dpToPx(12f));
	}

	public void setData(ChartData data) {
		this.data = data;
		invalidate();
	}

	public ChartData getData() {
		return data;
	}

	public Description getDescription() {
		return description;
	}

	public void setDescription(String text) {
		description.setText(text);
	}

	/**
	 * Replaces the no-data text itself; MPAndroidChart draws this description as a second line
	 * under it.
	 */
	public void setNoDataTextDescription(String text) {
		noDataText = text;
	}

	public Legend getLegend() {
		return legend;
	}

	public ChartAnimator getAnimator() {
		return animator;
	}

	public ViewPortHandler getViewPortHandler() {
		return viewPort;
	}

	/**
	 * The touch, drag, scale, zoom and highlight flags are stored only; this view handles no
	 * gestures, unlike MPAndroidChart.
	 */
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightPerTap = enabled;
		highlightPerDrag = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		highlightPerTap = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		highlightPerDrag = enabled;
	}

	public void setDrawBorders(boolean enabled) {
		drawBorders = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void animateY(int durationMillis, Easing.EasingOption easing) {
		animator.animateY(durationMillis, easing);
	}

	protected boolean hasData() {
		if (data == null) {
			return false;
		}
		for (com.github.mikephil.charting.data.DataSet set : data.getDataSets()) {
			if (!set.getEntryList().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float pad = Utils.dpToPx(16f);
		viewPort.setContent(getPaddingLeft() + pad, getPaddingTop() + pad, getWidth() - getPaddingRight() - pad,
				getHeight() - getPaddingBottom() - pad);
		if (!hasData()) {
			if (noDataText != null && noDataText.length() > 0) {
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
			}
			return;
		}
		if (drawGridBackground) {
			// Fills the whole view, where MPAndroidChart fills only the content area.
			canvas.drawColor(Color.rgb(240, 240, 240));
		}
		drawChart(canvas);
		if (description.isEnabled() && description.getText().length() > 0) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description.getText(), getWidth() - getPaddingRight() - pad / 2,
					getHeight() - getPaddingBottom() - pad / 2, textPaint);
		}
	}

	protected abstract void drawChart(Canvas canvas);
}
