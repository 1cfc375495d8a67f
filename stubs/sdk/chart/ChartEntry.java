// Stand-in for MPAndroidChart 2.x's Entry (flattened into package "chart"): a value at an x index.
package chart;

import com.github.mikephil.charting.data.Entry;

public class ChartEntry extends Entry {

	public ChartEntry(float value, int xIndex) {
		super(xIndex, value);
	}

	public float getValue() {
		return c();
	}
}
