// Stand-in for MPAndroidChart 3.x's Description (com.github.mikephil.charting.components.Description): the text in a chart's corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}
}
