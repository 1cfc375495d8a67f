// Stand-in for MPAndroidChart's LineChartRenderer (com.github.mikephil.charting.renderer.LineChartRenderer): draws the lines, fill, circles and values of a line chart.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChartRenderer {

	protected LineDataProvider chart;
	protected ChartAnimator animator;
	protected ViewPortHandler viewPort;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPort) {
		this.chart = chart;
		this.animator = animator;
		this.viewPort = viewPort;
	}

	private float phase() {
		return animator == null ? 1f : animator.getPhaseY();
	}

	private MPPointD pixel(Transformer trans, Entry e) {
		return trans.getPixelForValues(e.getX(), e.getY() * phase());
	}

	/** Lines and, where the set asks for it, the area below them. */
	public void drawData(Canvas c) {
		LineData data = chart.getLineData();
		if (data == null) {
			return;
		}
		RectF content = viewPort.getContentRect();
		for (DataSet set : data.getDataSets()) {
			List<Entry> entries = set.getEntryList();
			if (entries.isEmpty()) {
				continue;
			}
			// Always the left axis's transformer, unlike MPAndroidChart, which uses the set's own
			// axis dependency.
			Transformer trans = chart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
			Path line = new Path();
			// Straight segments whatever the set's mode; MPAndroidChart draws stepped and bezier
			// modes as such.
			for (int i = 0; i < entries.size(); i++) {
				MPPointD p = pixel(trans, entries.get(i));
				if (i == 0) {
					line.moveTo((float) p.x, (float) p.y);
				} else {
					line.lineTo((float) p.x, (float) p.y);
				}
			}
			if (set.isDrawFilledEnabled()) {
				Path fill = new Path(line);
				MPPointD last = pixel(trans, entries.get(entries.size() - 1));
				MPPointD first = pixel(trans, entries.get(0));
				// The fill reaches the content bottom; MPAndroidChart fills to the line its fill
				// formatter gives.
				fill.lineTo((float) last.x, content.bottom);
				fill.lineTo((float) first.x, content.bottom);
				fill.close();
				Drawable drawable = set.getFillDrawable();
				if (drawable != null) {
					c.save();
					c.clipPath(fill);
					drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
					drawable.draw(c);
					c.restore();
				} else {
					paint.setStyle(Paint.Style.FILL);
					paint.setPathEffect(null);
					paint.setColor(set.getFillColor());
					paint.setAlpha(set.getFillAlpha());
					c.drawPath(fill, paint);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			// Only the first color; MPAndroidChart colors each segment from the set's color list.
			paint.setColor(set.getColor(0));
			paint.setAlpha(255);
			paint.setStrokeWidth(Utils.dpToPx(set.getLineWidth()));
			float[] dash = set.getDash();
			paint.setPathEffect(set.isDashed() ? new DashPathEffect(new float[] { dash[0], dash[1] }, dash[2]) : null);
			c.drawPath(line, paint);
			paint.setPathEffect(null);
		}
	}

	protected void drawCircles(Canvas c) {
		LineData data = chart.getLineData();
		if (data == null) {
			return;
		}
		Transformer trans = chart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
		for (DataSet set : data.getDataSets()) {
			if (!set.isDrawCirclesEnabled()) {
				continue;
			}
			float radius = Utils.dpToPx(set.getCircleRadius());
			for (Entry e : set.getEntryList()) {
				MPPointD p = pixel(trans, e);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.getCircleColor());
				c.drawCircle((float) p.x, (float) p.y, radius, paint);
				if (set.isDrawCircleHoleEnabled()) {
					paint.setColor(0xFFFFFFFF);
					c.drawCircle((float) p.x, (float) p.y, radius / 2f, paint);
				}
			}
		}
	}

	public void drawValues(Canvas c) {
		LineData data = chart.getLineData();
		if (data == null) {
			return;
		}
		Transformer trans = chart.getTransformer(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		for (DataSet set : data.getDataSets()) {
			if (!set.isDrawValuesEnabled()) {
				continue;
			}
			paint.setColor(data.getValueTextColor(set));
			paint.setTextSize(Utils.dpToPx(data.getValueTextSize(set)));
			for (Entry e : set.getEntryList()) {
				MPPointD p = pixel(trans, e);
				// Plain float text; MPAndroidChart formats values with the set's value formatter.
				c.drawText(String.valueOf(e.getY()), (float) p.x, (float) p.y - paint.getTextSize() / 2, paint);
			}
		}
		paint.setTextAlign(Paint.Align.LEFT);
	}

	/** Draws the whole data: lines, then circles, then values. */
	public void draw(Canvas c) {
		drawData(c);
		drawCircles(c);
		drawValues(c);
	}
}
