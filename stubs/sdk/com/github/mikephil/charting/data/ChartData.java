// Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting.data.ChartData): the data sets of a chart and their x labels.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData {

	protected final List<DataSet> dataSets = new ArrayList<DataSet>();
	protected List<String> xLabels;
	protected Float valueTextSize;
	protected Integer valueTextColor;
	protected boolean percentFormatted;

	/**
	 * Label and set sizes are not checked; MPAndroidChart 2.x throws when a set outnumbers the x
	 * labels.
	 */
	protected ChartData(List<String> xLabels, List<? extends DataSet> sets) {
		this.xLabels = xLabels;
		if (sets != null) {
			dataSets.addAll(sets);
		}
	}

	public List<DataSet> getDataSets() {
		return dataSets;
	}

	public List<String> getXLabels() {
		return xLabels;
	}

	public DataSet getDataSet(int index) {
		return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
	}

	public float getValueTextSize(DataSet set) {
		return valueTextSize != null ? valueTextSize : set.getValueTextSize();
	}

	public int getValueTextColor(DataSet set) {
		return valueTextColor != null ? valueTextColor : set.getValueTextColor();
	}

	public boolean isPercentFormatted() {
		return percentFormatted;
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	/** The chart reads the sets afresh when it draws. */
	public void notifyDataChanged() {
	}
}
