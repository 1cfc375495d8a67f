// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieData): one pie data set, in 2.x with x labels.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData {

	public PieData() {
		super(null, null);
	}

	/** 2.x */
	public PieData(List<String> xVals, PieDataSet set) {
		super(xVals, Collections.singletonList(set));
	}

	public void setDataSet(PieDataSet set) {
		dataSets.clear();
		dataSets.add(set);
	}

	/**
	 * Keeps only whether one was given; MPAndroidChart sets it on every data set.
	 */
	public void setValueFormatter(PercentFormatter formatter) {
		percentFormatted = formatter != null;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}
}
