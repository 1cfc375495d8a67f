// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight.Highlight): a highlighted entry of a data set.
package com.github.mikephil.charting.highlight;

public class Highlight {

	private final int xIndex;
	private final int dataSetIndex;

	public Highlight(int xIndex, int dataSetIndex) {
		this.xIndex = xIndex;
		this.dataSetIndex = dataSetIndex;
	}

	public int getXIndex() {
		return xIndex;
	}

	public int getDataSetIndex() {
		return dataSetIndex;
	}
}
