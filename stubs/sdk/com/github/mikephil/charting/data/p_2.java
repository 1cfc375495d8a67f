// Stand-in for MPAndroidChart 3.x: com.github.mikephil.charting.data.p_2 is the obfuscated PieData.
package com.github.mikephil.charting.data;

public class p_2 extends ChartData {

	public p_2() {
		super(null, null);
	}

	/** setDataSet */
	public void a(PieDataSet set) {
		dataSets.clear();
		dataSets.add(set);
	}

	/** setValueTextSize */
	public void b(float size) {
		valueTextSize = size;
	}

	/** setValueTextColor */
	public void c(int color) {
		valueTextColor = color;
	}
}
