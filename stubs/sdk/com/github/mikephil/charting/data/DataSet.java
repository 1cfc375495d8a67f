// Stand-in for MPAndroidChart's DataSet (com.github.mikephil.charting.data.DataSet): the entries of one line or pie and how they are drawn.
// The setters the app calls sit in the subclasses.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {

	protected List<? extends Entry> values;
	protected final String label;
	protected List<Integer> colors = new ArrayList<Integer>();
	protected int circleColor = Color.rgb(140, 234, 255);
	protected float lineWidth = 1f;
	protected float circleRadius = 4f;
	protected boolean drawCircles = true;
	protected boolean drawCircleHole = true;
	/**
	 * Off by default, unlike MPAndroidChart where values are drawn unless turned off.
	 */
	protected boolean drawValues;
	protected boolean drawFilled;
	protected int fillColor = Color.rgb(140, 234, 255);
	protected int fillAlpha = 85;
	protected Drawable fillDrawable;
	protected int highlightColor = Color.rgb(255, 187, 115);
	protected float valueTextSize = 17f;
	protected int valueTextColor = Color.BLACK;
	protected float dashLength, dashSpace, dashPhase;
	protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

	protected DataSet(List<? extends Entry> values, String label) {
		this.values = values == null ? new ArrayList<Entry>() : values;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	@SuppressWarnings("unchecked")
	public List<Entry> getEntryList() {
		return (List<Entry>) values;
	}

	public String getLabel() {
		return label;
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public int getCircleColor() {
		return circleColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public Drawable getFillDrawable() {
		return fillDrawable;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public boolean isDashed() {
		return dashLength > 0;
	}

	public float[] getDash() {
		return new float[] { dashLength, dashSpace, dashPhase };
	}

	protected void setSingleColor(int color) {
		colors.clear();
		colors.add(color);
	}

	protected void setColorList(List<Integer> list) {
		// A null or empty list keeps the current colors and others are copied; MPAndroidChart
		// takes the list as given.
		colors = list == null || list.isEmpty() ? colors : new ArrayList<Integer>(list);
	}

	protected void setDash(float length, float space, float phase) {
		dashLength = length;
		dashSpace = space;
		dashPhase = phase;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (Entry e : values) {
			min = Math.min(min, e.getY());
		}
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (Entry e : values) {
			max = Math.max(max, e.getY());
		}
		return max;
	}

	public float getXMin() {
		float min = Float.MAX_VALUE;
		for (Entry e : values) {
			min = Math.min(min, e.getX());
		}
		return min;
	}

	public float getXMax() {
		float max = -Float.MAX_VALUE;
		for (Entry e : values) {
			max = Math.max(max, e.getX());
		}
		return max;
	}

	public float getYSum() {
		float sum = 0;
		for (Entry e : values) {
			sum += e.getY();
		}
		return sum;
	}
}
