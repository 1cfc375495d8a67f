/*
 * Supplies the integers from minValue to maxValue inclusive to a kankan wheel widget, one text row
 * per value, using the item_text_wheel layout. Index i maps to minValue + i, which can be
 * formatted with a String.format pattern, and each setter notifies the wheel of the change.
 */
package adapter;

import android.content.Context;

import com.cyvofen.android.slimcoach.R;

public class NumericWheelAdapter extends kankan.wheel.widget.adapters.AbstractWheelTextAdapter {
	private static final int DEFAULT_MIN_VALUE = 0;
	/**
	 * The default range of 0 to 9 gives ten items.
	 */
	public static final int DEFAULT_MAX_VALUE = 9;

	public static final String TAG = NumericWheelAdapter.class.getSimpleName();

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue,
			String format) {
		super(context);
		setItemResource(R.layout.item_text_wheel);
		setItemTextResource(R.id.tv_text);
		setMinValue(minValue);
		setMaxValue(maxValue);
		setFormat(format);
	}

	@Override
	public CharSequence getItemText(int index) {
		CharSequence item = null;
		if (index >= 0 && index < getItemsCount()) {
			// Example: with min 5, index 2 gives 7, and the format "%02d" prints it as "07".
			int value = minValue + index;
			item = format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return item;
	}

	/**
	 * Returns the value at the given index, or -1 when the index is out of range.
	 */
	public int getValue(int index) {
		int value = -1;
		if (index >= 0 && index < getItemsCount()) {
			value = minValue + index;
		}
		return value;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so 0 to 9 gives 10. If max is below min the count is zero or
		// negative, and no index passes the range checks.
		return maxValue - minValue + 1;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		notifyDataChangedEvent();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		notifyDataChangedEvent();
	}

	public void setFormat(String format) {
		this.format = format;
		notifyDataChangedEvent();
	}

	public int getMinValue() {
		return minValue;
	}
}
