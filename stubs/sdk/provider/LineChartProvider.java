// Stand-in for MPAndroidChart's LineDataProvider (flattened into package "provider"): what a line renderer reads from its chart.
package provider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import chartutils.ValueTransformer;

public interface LineChartProvider {
	LineData getLineData();

	ValueTransformer getTransformer(YAxis.AxisDependency axis);
}
