/*
 * Serves a wheel from a list: item count, item text and the longest text length. Both the
 * constructor and setDataSet swap a null list for an empty one, so every method can call size
 * without a check.
 */
package com.cyvofen.android.slimcoach.widget.pickerview;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over a list: each item is shown as its text.
 */
public class WheelListAdapter<T> implements WheelAdapter<T> {

	private List<T> data;

	public WheelListAdapter(List<T> data) {
		this.data = data != null ? data : new ArrayList<T>();
	}

	@Override
	public int getItemsCount() {
		return data.size();
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes and null items both give null, which WheelView skips when drawing.
		if (index < 0 || index >= data.size()) {
			return null;
		}
		T item = data.get(index);
		return item == null ? null : item.toString();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : data) {
			// String.valueOf counts a null item as the four characters of null.
			max = Math.max(max, String.valueOf(item).length());
		}
		return max;
	}

	@Override
	public List<T> getDataSet() {
		return data;
	}

	@Override
	public void setDataSet(List<T> data) {
		this.data = data != null ? data : new ArrayList<T>();
	}
}
