// Stand-in for MPAndroidChart's MPPointD (flattened into package "chartutils"): a point in pixels.
package chartutils;

public class PointD {

	public double x;
	public double y;

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
