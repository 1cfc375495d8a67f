// Stand-in for MPAndroidChart 2.x's LineData (flattened into package "chart"): x labels and line data sets.
package chart;

import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class ChartLineData extends LineData {

	public ChartLineData(List<String> xVals, List<WeightDataSet> sets) {
		super(xVals, sets);
	}
}
