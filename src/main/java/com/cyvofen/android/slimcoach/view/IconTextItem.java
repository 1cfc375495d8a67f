/*
 * List item built on AbsViewItem that adds a toggle switch from icon_text_item; each constructor
 * hands its arguments to the matching AbsViewItem constructor, then inflates the layout.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import com.cyvofen.android.slimcoach.R;

public class IconTextItem extends AbsViewItem {

	ToggleButton switchBtn;

	public IconTextItem(Context context) {
		super(context);
		init();
	}

	public IconTextItem(Context context, boolean arrowVisible, boolean dividerVisible) {
		super(context, arrowVisible, dividerVisible);
		init();
	}

	public IconTextItem(Context context, AttributeSet aSet) {
		super(context, aSet);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.icon_text_item, this);
		// In layout preview the switch lookup and initBase are skipped, so switchBtn stays null
		// and the switch setters must not be used there.
		if (!this.isInEditMode()) {
			switchBtn=(ToggleButton)view.findViewById(R.id.switch_toggle_btn);
			initBase(view);
		}
	}

	public ToggleButton getSwitchBtn() {
		return switchBtn;
	}
	
	public void setSwitchVisibility(int visibility) {
		switchBtn.setVisibility(visibility);
	}
	
	public void setSwitchChecked(boolean isChecked) {
		switchBtn.setChecked(isChecked);
	}
}
