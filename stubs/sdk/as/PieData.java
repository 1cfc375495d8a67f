// Stand-in for MPAndroidChart 2.x's PieData (flattened into package "as"): x labels and one pie data set.
package as;

import com.github.mikephil.charting.data.ChartData;

import java.util.Collections;
import java.util.List;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData extends ChartData {

	public PieData(List<String> xVals, PieDataSet set) {
		super(xVals, Collections.singletonList(set));
	}

	/** setValueFormatter */
	public void a(PercentFormatter formatter) {
		percentFormatted = formatter != null;
	}

	/** setValueTextSize */
	public void b(float size) {
		valueTextSize = size;
	}

	/** setValueTextColor */
	public void d(int color) {
		valueTextColor = color;
	}
}
