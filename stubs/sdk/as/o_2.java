// Stand-in for MPAndroidChart 2.x's Entry under its obfuscated name as.o_2: a value at an x index.
package as;

public class o_2 extends com.github.mikephil.charting.data.Entry {

	public o_2(Float value, int xIndex) {
		super(xIndex, value);
	}

	/** getVal */
	public float c_() {
		return getY();
	}
}
