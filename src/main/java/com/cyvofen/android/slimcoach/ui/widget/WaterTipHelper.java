package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Tip bubble shown at a view (the water reminder and other tips).
 */
public class WaterTipHelper extends TipPopupWindow {

	public WaterTipHelper(View anchor) {
		super(anchor);
	}

	public void setText(int resId) {
		setTipTextRes(resId);
	}

	/**
	 * The listener hears when the tip closes.
	 */
	public void setListener(PopupWindow.OnDismissListener listener) {
		setOnDismissListener(listener);
	}
}
