// Stand-in for MPAndroidChart 3.x's Highlight under its obfuscated name bs.d_2.
package bs;

public class d_2 extends ay.Highlight {

	public d_2(int xIndex, int dataSetIndex) {
		super(xIndex, dataSetIndex);
	}
}
