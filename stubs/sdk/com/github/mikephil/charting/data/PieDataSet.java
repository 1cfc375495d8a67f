// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieDataSet): the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {

	/** Values are PieEntry (3.x) or Entry (2.x). */
	public PieDataSet(List<? extends Entry> values, String label) {
		super(values, label);
	}

	public void setColors(List<Integer> colors) {
		setColorList(colors);
	}
}
