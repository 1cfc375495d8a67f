// Stand-in for MPAndroidChart 2.x's LineDataSet (flattened into package "chart"), with the setters as the app calls them.
package chart;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class WeightDataSet extends DataSet {

	public WeightDataSet(List<ChartEntry> values, String label) {
		super(values, label);
	}

	public void setDashedLine(float lineLength, float spaceLength, float phase) {
		setDash(lineLength, spaceLength, phase);
	}

	public void setColor(int color) {
		setSingleColor(color);
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleSize(float size) {
		circleRadius = size;
	}

	public void setDrawCircleHole(boolean enabled) {
		drawCircleHole = enabled;
	}

	public void setHighLightColor(int color) {
		highlightColor = color;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setFillAlpha(int alpha) {
		fillAlpha = alpha;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}
}
