// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.PieDataSet): the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {

	public PieDataSet(List<PieEntry> values, String label) {
		super(values, label);
	}

	public void setColors(List<Integer> colors) {
		setColorList(colors);
	}
}
