// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.LineDataSet, obfuscated setters as the app calls them).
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

	/** setMode */
	public void a(Mode mode) {
		this.mode = mode;
	}

	/** setFillDrawable */
	public void a(Drawable drawable) {
		fillDrawable = drawable;
	}

	/** setValueTextSize */
	public void b(float size) {
		valueTextSize = size;
	}

	/** setValueTextColor */
	public void b(int color) {
		valueTextColor = color;
	}

	/** setDrawCircleHole */
	public void b(boolean enabled) {
		drawCircleHole = enabled;
	}

	/** setValues */
	public void d(List<Entry> newValues) {
		values = newValues;
	}

	/** setLineWidth */
	public void f(float width) {
		lineWidth = width;
	}

	/** setDrawCircles */
	public void f(boolean enabled) {
		drawCircles = enabled;
	}

	/** setDrawFilled */
	public void g(boolean enabled) {
		drawFilled = enabled;
	}

	/** setCircleRadius */
	public void h(float radius) {
		circleRadius = radius;
	}

	/** setCircleColor */
	public void h(int color) {
		circleColor = color;
	}

	/** setColor */
	public void i(int color) {
		setSingleColor(color);
	}

	/** setFillColor */
	public void m(int color) {
		fillColor = color;
		fillDrawable = null;
	}

	/** notifyDataSetChanged: the chart reads the entries afresh when it draws. */
	public void k() {
	}

	/** clear */
	public void T() {
		values = new java.util.ArrayList<Entry>();
	}

	/** getAxisDependency */
	public YAxis.AxisDependency G() {
		return axisDependency;
	}

	/** getValues */
	public List<Entry> N() {
		return getEntryList();
	}
}
