package adapter;

import android.content.Context;

/**
 * The numeric wheel adapter under the name some screens use: the numbers from min to max, each
 * shown with the format when one is given.
 */
public class RangeWheelAdapter extends NumericWheelAdapter {

	public RangeWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, minValue, maxValue);
	}

	public RangeWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, minValue, maxValue, format);
	}
}
