// Stand-in for MPAndroidChart 2.x's PercentFormatter (flattened into package "ay"): values shown as "12.3 %".
package ay;

import java.text.DecimalFormat;

public class PercentFormatter {

	private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

	public String getFormattedValue(float value) {
		return format.format(value) + " %";
	}
}
