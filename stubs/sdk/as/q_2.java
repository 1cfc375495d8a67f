// Stand-in for MPAndroidChart 2.x's LineDataSet under its obfuscated name as.q_2 (obfuscated setters as the app calls them).
package as;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class q_2 extends DataSet {

	public q_2(List<o_2> values, String label) {
		super(values, label);
	}

	/** enableDashedLine */
	public void a(float lineLength, float spaceLength, float phase) {
		setDash(lineLength, spaceLength, phase);
	}

	/** setColor */
	public void l(int color) {
		setSingleColor(color);
	}

	/** setCircleColor */
	public void b(int color) {
		circleColor = color;
	}

	/** setLineWidth */
	public void d(float width) {
		lineWidth = width;
	}

	/** setCircleSize */
	public void b(float size) {
		circleRadius = size;
	}

	/** setDrawCircleHole */
	public void f(boolean enabled) {
		drawCircleHole = enabled;
	}

	/** setHighLightColor */
	public void n(int color) {
		highlightColor = color;
	}

	/** setValueTextSize */
	public void c(float size) {
		valueTextSize = size;
	}

	/** setFillAlpha */
	public void p(int alpha) {
		fillAlpha = alpha;
	}

	/** setFillColor */
	public void o(int color) {
		fillColor = color;
	}

	/** setDrawValues */
	public void g(boolean enabled) {
		drawValues = enabled;
	}
}
