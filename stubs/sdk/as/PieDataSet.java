// Stand-in for MPAndroidChart 2.x's PieDataSet (flattened into package "as").
package as;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class PieDataSet extends DataSet {

	public PieDataSet(List<Entry> values, String label) {
		super(values, label);
	}

	/** setColors */
	public void a(List<Integer> colors) {
		setColorList(colors);
	}
}
