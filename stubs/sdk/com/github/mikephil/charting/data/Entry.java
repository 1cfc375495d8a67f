// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.Entry, obfuscated getters as the app calls them): one point of a chart.
package com.github.mikephil.charting.data;

public class Entry {

	private float x;
	private float y;

	public Entry(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** getX */
	public float l() {
		return x;
	}

	/** getY */
	public float c() {
		return y;
	}
}
