// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.YAxis): the value range and limit lines of one side.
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

	public void addLimitLine(LimitLine line) {
		limitLines.add(line);
	}

	public void removeAllLimitLines() {
		limitLines.clear();
	}

	/**
	 * Stored only; no grid is drawn here, unlike MPAndroidChart.
	 */
	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		gridDashLength = lineLength;
		gridDashSpace = spaceLength;
		gridDashPhase = phase;
	}

	public void setAxisMinimum(float min) {
		axisMinimum = min;
	}

	public void setAxisMaximum(float max) {
		axisMaximum = max;
	}

	/** 2.x */
	public void setAxisMaxValue(float max) {
		axisMaximum = max;
	}

	public void setAxisMinValue(float min) {
		axisMinimum = min;
	}

	public void setSpaceTop(float percent) {
		spaceTopPercent = percent;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}
}
