// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.Entry): one point of a chart, as 3.x's (x, y) or as 2.x's value at an x index.
package com.github.mikephil.charting.data;

public class Entry {

	private float x;
	private float y;

	public Entry(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** 2.x: a value at an x index. */
	public Entry(float val, int xIndex) {
		this(xIndex, val);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** 2.x: the value. */
	public float getVal() {
		return getY();
	}
}
