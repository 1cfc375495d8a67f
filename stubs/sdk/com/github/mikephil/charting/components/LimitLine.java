// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.LimitLine): a labelled horizontal line at a value.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {

	public enum LimitLabelPosition {
		POS_LEFT, POS_RIGHT
	}

	private final float limit;
	private final String label;
	private float lineWidth = 2f;
	private int lineColor = Color.rgb(237, 91, 91);
	private float textSize = 13f;
	private float dashLength, dashSpace, dashPhase;
	private LimitLabelPosition labelPosition = LimitLabelPosition.POS_RIGHT;

	public LimitLine(float limit, String label) {
		this.limit = limit;
		this.label = label;
	}

	public float getLimit() {
		return limit;
	}

	public String getLabel() {
		return label;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public int getLineColor() {
		return lineColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public LimitLabelPosition getLabelPosition() {
		return labelPosition;
	}

	public float[] getDash() {
		return dashLength > 0 ? new float[] { dashLength, dashSpace, dashPhase } : null;
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		dashLength = lineLength;
		dashSpace = spaceLength;
		dashPhase = phase;
	}

	/**
	 * Stored unclamped; MPAndroidChart limits the width to 0.2 through 12.
	 */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	public void setLabelPosition(LimitLabelPosition position) {
		labelPosition = position;
	}

	/** In sp. */
	public void setTextSize(float size) {
		textSize = size;
	}
}
