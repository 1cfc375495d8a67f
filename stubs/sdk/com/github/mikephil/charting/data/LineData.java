// Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting.data.LineData).
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData extends ChartData {

	public LineData(LineDataSet... sets) {
		super(null, Arrays.asList(sets));
	}

	protected LineData(List<String> xLabels, List<? extends DataSet> sets) {
		super(xLabels, sets);
	}

	public DataSet getDataSetByIndex(int index) {
		return getDataSet(index);
	}
}
