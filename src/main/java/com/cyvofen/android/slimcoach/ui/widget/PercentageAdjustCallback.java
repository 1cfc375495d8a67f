package com.cyvofen.android.slimcoach.ui.widget;

/**
 * Data side of a {@link PercentageAdjustGroup}: the scale of each item and how an item shows it.
 */
public interface PercentageAdjustCallback {

	int getScaleAt(int position);

	void setScaleAt(int position, int scale);

	/**
	 * @param init true the first time the item is shown
	 */
	void bindPercentageItem(PercentageItemHolder holder, int position, boolean init);
}
