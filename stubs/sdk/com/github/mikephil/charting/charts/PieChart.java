// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.PieChart): draws its slices, their values and the centre text plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieChart extends Chart {

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PercentFormatter percentFormatter = new PercentFormatter();
	private boolean usePercentValues;
	private boolean drawHole = true;
	private boolean drawCenterText = true;
	private boolean rotationEnabled = true;
	private int holeColor = Color.WHITE;
	private int transparentCircleColor = Color.WHITE;
	private float holeRadiusPercent = 50f;
	private float transparentCircleRadiusPercent = 55f;
	private float dragDecelerationFrictionCoef = 0.9f;
	private float rotationAngle = 270f;
	private String centerText = "";
	private Highlight[] highlighted;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setHoleColorTransparent(boolean enabled) {
		// A transparent hole draws nothing, so slices show through, and false changes nothing;
		// MPAndroidChart 2.x clears the hole.
		if (enabled) {
			holeColor = Color.TRANSPARENT;
		}
	}

	public void setHoleColor(int color) {
		holeColor = color;
	}

	public void setTransparentCircleColor(int color) {
		transparentCircleColor = color;
	}

	public void setHoleRadius(float percent) {
		holeRadiusPercent = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadiusPercent = percent;
	}

	public void setDragDecelerationFrictionCoef(float coef) {
		dragDecelerationFrictionCoef = coef;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	/**
	 * Stored only; no touch rotation here, unlike MPAndroidChart.
	 */
	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	public void setCenterText(String text) {
		centerText = text == null ? "" : text;
	}

	/** null clears the highlights. */
	public void highlightValues(Highlight[] highs) {
		// Highlights are kept but drawn no differently; MPAndroidChart pulls highlighted slices
		// outward.
		highlighted = highs;
		invalidate();
	}

	@Override
	protected void drawChart(Canvas canvas) {
		DataSet set = data.getDataSets().get(0);
		List<Entry> entries = set.getEntryList();
		float total = set.getYSum();
		if (total <= 0) {
			return;
		}
		RectF content = viewPort.getContentRect();
		float radius = Math.min(content.width(), content.height()) / 2f;
		float cx = content.centerX();
		float cy = content.centerY();
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float phase = animator.getPhaseY();
		float angle = rotationAngle;
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(data.getValueTextColor(set));
		textPaint.setTextSize(Utils.dpToPx(data.getValueTextSize(set)));
		for (int i = 0; i < entries.size(); i++) {
			float value = entries.get(i).getY();
			float sweep = value / total * 360f * phase;
			slicePaint.setColor(set.getColor(i));
			canvas.drawArc(oval, angle, sweep, true, slicePaint);
			double mid = Math.toRadians(angle + sweep / 2);
			float tx = cx + (float) (radius * 0.65 * Math.cos(mid));
			float ty = cy + (float) (radius * 0.65 * Math.sin(mid));
			// With percent values on, PercentFormatter is always used; MPAndroidChart hands the
			// percentage to the data's own formatter.
			String text = usePercentValues || data.isPercentFormatted()
					? percentFormatter.getFormattedValue(value / total * 100f) : String.valueOf(value);
			// The set's draw-values flag is ignored; MPAndroidChart honours it.
			if (value > 0 && Color.alpha(textPaint.getColor()) > 0) {
				canvas.drawText(text, tx, ty, textPaint);
			}
			angle += sweep;
		}
		if (drawHole) {
			slicePaint.setColor(transparentCircleColor);
			slicePaint.setAlpha(100);
			canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, slicePaint);
			slicePaint.setColor(holeColor);
			canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, slicePaint);
		}
		if (drawCenterText && centerText.length() > 0) {
			textPaint.setColor(Color.DKGRAY);
			canvas.drawText(centerText, cx, cy, textPaint);
		}
	}
}
