// Stand-in for MPAndroidChart 2.x's Entry (flattened by the obfuscator into package "as"): a value at an x index.
package as;

public class Entry extends com.github.mikephil.charting.data.Entry {

	public Entry(float value, int xIndex) {
		super(xIndex, value);
	}
}
