/*
 * Shows the entries of an array as text in a wheel picker, each drawn in the tv_text view of
 * item_text_wheel. Items that are already CharSequence are shown as they are, and others through
 * toString. Any index outside the array gives null.
 */
package adapter;

import android.content.Context;

import com.cyvofen.android.slimcoach.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelArrayAdapter<T> extends AbstractWheelTextAdapter {

	public WheelArrayAdapter(Context context, T[] items) {
		super(context);

		setItems(items);

		setItemResource(R.layout.item_text_wheel);
		setItemTextResource(R.id.tv_text);
	}

	@Override
	public CharSequence getItemText(int index) {
		// The bounds check makes out-of-range indexes return null instead of throwing.
		if (index >= 0 && index < items.length) {
			return items[index] instanceof CharSequence ? (CharSequence) items[index]
					: items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/**
	 * Sets data for the wheel
	 * 
	 * @param items
	 *            an array of T
	 */
	public void setItems(T[] items) {
		this.items = items;
		// The notification makes listening wheels redraw with the new array.
		notifyDataChangedEvent();
	}

	// Items
	private T[] items;
}
