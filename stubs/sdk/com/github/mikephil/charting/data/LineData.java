// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.LineData): line data sets, in 2.x with x labels.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData extends ChartData {

	public LineData(LineDataSet... sets) {
		super(null, Arrays.asList(sets));
	}

	/** 2.x */
	public LineData(List<String> xVals, List<LineDataSet> sets) {
		super(xVals, sets);
	}

	public DataSet getDataSetByIndex(int index) {
		return getDataSet(index);
	}
}
