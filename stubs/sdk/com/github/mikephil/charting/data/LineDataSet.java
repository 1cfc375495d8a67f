// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.LineDataSet): the setters 2.x and 3.x callers use.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class LineDataSet extends DataSet {

	public enum Mode {
		LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
	}

	private Mode mode = Mode.LINEAR;

	public LineDataSet(List<Entry> values, String label) {
		super(values, label);
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setFillDrawable(Drawable drawable) {
		fillDrawable = drawable;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public void setDrawCircleHole(boolean enabled) {
		drawCircleHole = enabled;
	}

	public void setValues(List<Entry> newValues) {
		values = newValues;
	}

	public void setLineWidth(float width) {
		// Stored as given; MPAndroidChart clamps the width to 0.2–10 dp.
		lineWidth = width;
	}

	public void setDrawCircles(boolean enabled) {
		drawCircles = enabled;
	}

	public void setDrawFilled(boolean enabled) {
		drawFilled = enabled;
	}

	public void setCircleRadius(float radius) {
		circleRadius = radius;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setColor(int color) {
		setSingleColor(color);
	}

	public void setFillColor(int color) {
		fillColor = color;
		fillDrawable = null;
	}

	/** The chart reads the entries afresh when it draws. */
	public void notifyDataSetChanged() {
	}

	public void clear() {
		// A new list, unlike MPAndroidChart, which empties the held list in place, so a list given
		// to setValues keeps its entries here.
		values = new java.util.ArrayList<Entry>();
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		setDash(lineLength, spaceLength, phase);
	}

	/** 2.x */
	public void setCircleSize(float size) {
		circleRadius = size;
	}

	public void setHighLightColor(int color) {
		highlightColor = color;
	}

	public void setFillAlpha(int alpha) {
		fillAlpha = alpha;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public YAxis.AxisDependency getAxisDependency() {
		return axisDependency;
	}

	public List<Entry> getValues() {
		return getEntryList();
	}
}
