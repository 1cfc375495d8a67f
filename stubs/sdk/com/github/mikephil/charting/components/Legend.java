// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend): where and how the legend sits.
package com.github.mikephil.charting.components;

/**
 * Settings are stored only; no legend is drawn here, unlike MPAndroidChart.
 */
public class Legend extends ComponentBase {

	public enum LegendPosition {
		RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, BELOW_CHART_LEFT, BELOW_CHART_CENTER
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	private float xEntrySpace = 6f, yEntrySpace, yOffset, xOffset = 5f, formSize = 8f;

	public LegendPosition getPosition() {
		return position;
	}

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public void setYOffset(float offset) {
		yOffset = offset;
	}

	public void setXOffset(float offset) {
		xOffset = offset;
	}
}
