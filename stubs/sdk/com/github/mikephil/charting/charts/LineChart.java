// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart): draws its line data plainly, with the axis ranges and limit lines it was given.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends Chart implements LineDataProvider {

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Transformer transformer = new Transformer(viewPort);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineChartRenderer renderer = new LineChartRenderer(this, animator, viewPort);

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setRenderer(LineChartRenderer renderer) {
		this.renderer = renderer;
		invalidate();
	}

	@Override
	public LineData getLineData() {
		return data instanceof LineData ? (LineData) data : null;
	}

	@Override
	public Transformer getTransformer(YAxis.AxisDependency axis) {
		// One transformer serves both axes; MPAndroidChart keeps one per axis.
		return transformer;
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	/** Sets the value ranges from the data and the left axis's explicit limits. */
	private void prepareRanges() {
		float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
		for (DataSet set : data.getDataSets()) {
			if (set.getEntryList().isEmpty()) {
				continue;
			}
			xMin = Math.min(xMin, set.getXMin());
			xMax = Math.max(xMax, set.getXMax());
			yMin = Math.min(yMin, set.getYMin());
			yMax = Math.max(yMax, set.getYMax());
		}
		// Limit lines widen the y range so each stays in view; MPAndroidChart sizes the axis from
		// the data alone.
		for (LimitLine line : axisLeft.getLimitLines()) {
			yMin = Math.min(yMin, line.getLimit());
			yMax = Math.max(yMax, line.getLimit());
		}
		float span = yMax - yMin;
		if (axisLeft.getAxisMaximum() != null) {
			yMax = axisLeft.getAxisMaximum();
		} else {
			yMax += Math.max(span, 1f) * axisLeft.getSpaceTop() / 100f;
		}
		// startAtZero is never read; MPAndroidChart's default starts the axis at zero.
		if (axisLeft.getAxisMinimum() != null) {
			yMin = axisLeft.getAxisMinimum();
		}
		transformer.setRanges(xMin, xMax, yMin, yMax);
	}

	@Override
	protected void drawChart(Canvas canvas) {
		prepareRanges();
		RectF content = viewPort.getContentRect();
		for (LimitLine line : axisLeft.getLimitLines()) {
			MPPointD p = transformer.getPixelForValues(0, line.getLimit());
			float y = (float) p.y;
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(line.getLineColor());
			linePaint.setStrokeWidth(Utils.dpToPx(line.getLineWidth()));
			float[] dash = line.getDash();
			linePaint.setPathEffect(dash == null ? null : new DashPathEffect(new float[] { dash[0], dash[1] }, dash[2]));
			canvas.drawLine(content.left, y, content.right, y, linePaint);
			linePaint.setPathEffect(null);
			if (line.getLabel() != null) {
				textPaint.setTextSize(line.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
				boolean left = line.getLabelPosition() == LimitLine.LimitLabelPosition.POS_LEFT;
				textPaint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(line.getLabel(), left ? content.left : content.right, y - textPaint.getTextSize() / 3, textPaint);
			}
		}
		// Labels go under the content at each index whatever the axis position; no axis lines,
		// grid or y labels are drawn, unlike MPAndroidChart.
		if (xAxis.isEnabled() && data.getXLabels() != null) {
			textPaint.setTextSize(Utils.dpToPx(10f));
			textPaint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < data.getXLabels().size(); i++) {
				MPPointD p = transformer.getPixelForValues(i, 0);
				canvas.drawText(data.getXLabels().get(i), (float) p.x, content.bottom + textPaint.getTextSize(), textPaint);
			}
		}
		if (renderer != null) {
			renderer.draw(canvas);
		}
	}
}
