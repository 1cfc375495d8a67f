// Stand-in for MPAndroidChart 2.x's LineData under its obfuscated name as.p_2: x labels and line data sets.
package as;

import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class p_2 extends LineData {

	public p_2(List<String> xVals, List<q_2> sets) {
		super(xVals, sets);
	}
}
