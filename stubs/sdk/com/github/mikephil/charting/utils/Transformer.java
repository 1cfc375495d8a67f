// Stand-in for MPAndroidChart's Transformer (com.github.mikephil.charting.utils.Transformer): turns data values into pixels of the content rectangle.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

	private final ViewPortHandler viewPort;
	private float xMin, xMax = 1f, yMin, yMax = 1f;

	public Transformer(ViewPortHandler viewPort) {
		this.viewPort = viewPort;
	}

	public void setRanges(float xMin, float xMax, float yMin, float yMax) {
		this.xMin = xMin;
		this.xMax = xMax > xMin ? xMax : xMin + 1f;
		this.yMin = yMin;
		this.yMax = yMax > yMin ? yMax : yMin + 1f;
	}

	public MPPointD getPixelForValues(float x, float y) {
		RectF r = viewPort.getContentRect();
		// A plain linear map; MPAndroidChart also applies the view port's zoom and scroll.
		double px = r.left + (x - xMin) / (xMax - xMin) * r.width();
		double py = r.bottom - (y - yMin) / (yMax - yMin) * r.height();
		return new MPPointD(px, py);
	}
}
