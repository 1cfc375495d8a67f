// Stand-in for MPAndroidChart's Utils (flattened by the obfuscator into package "chartutils").
package chartutils;

import android.content.res.Resources;

public class ChartUtils {

	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}
}
