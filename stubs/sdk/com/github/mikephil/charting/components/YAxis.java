// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.YAxis, obfuscated setters as the app calls them): the value range and limit lines of one side.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends ComponentBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	private final List<LimitLine> limitLines = new ArrayList<LimitLine>();
	private Float axisMinimum;
	private Float axisMaximum;
	private float spaceTopPercent = 10f;
	private boolean startAtZero = true;
	private float gridDashLength, gridDashSpace, gridDashPhase;

	public List<LimitLine> getLimitLines() {
		return limitLines;
	}

	public Float getAxisMinimum() {
		return axisMinimum;
	}

	public Float getAxisMaximum() {
		return axisMaximum;
	}

	public float getSpaceTop() {
		return spaceTopPercent;
	}

	public boolean isStartAtZero() {
		return startAtZero;
	}

	/** addLimitLine */
	public void a(LimitLine line) {
		limitLines.add(line);
	}

	/** removeAllLimitLines */
	public void h() {
		limitLines.clear();
	}

	/** enableGridDashedLine */
	public void a(float lineLength, float spaceLength, float phase) {
		gridDashLength = lineLength;
		gridDashSpace = spaceLength;
		gridDashPhase = phase;
	}

	/** setAxisMinimum */
	public void d(float min) {
		axisMinimum = min;
	}

	/** setAxisMaximum */
	public void f(float max) {
		axisMaximum = max;
	}

	/** setAxisMaxValue (2.x) */
	public void g(float max) {
		axisMaximum = max;
	}

	public void setAxisMinValue(float min) {
		axisMinimum = min;
	}

	public void setSpaceTop(float percent) {
		spaceTopPercent = percent;
	}

	/** setStartAtZero */
	public void i(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}
}
