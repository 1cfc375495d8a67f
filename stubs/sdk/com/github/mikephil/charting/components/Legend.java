// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend, obfuscated setters as the app calls them): where and how the legend sits.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	public enum LegendPosition {
		RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, BELOW_CHART_LEFT, BELOW_CHART_CENTER
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	private float xEntrySpace = 6f, yEntrySpace, yOffset, xOffset = 5f, formSize = 8f;

	public LegendPosition getPosition() {
		return position;
	}

	/** setPosition */
	public void a(LegendPosition position) {
		this.position = position;
	}

	/** setFormSize */
	public void b(float size) {
		formSize = size;
	}

	/** setXEntrySpace */
	public void c(float space) {
		xEntrySpace = space;
	}

	/** setYEntrySpace */
	public void d(float space) {
		yEntrySpace = space;
	}

	/** setYOffset */
	public void f(float offset) {
		yOffset = offset;
	}

	/** setXOffset */
	public void k(float offset) {
		xOffset = offset;
	}
}
