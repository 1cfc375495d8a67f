/*
 * Compound view that inflates check_icon_view into itself and binds an icon image, a check toggle
 * and an inner container. The icon and check methods act on those children without null checks, so
 * the layout must contain all three ids.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.cyvofen.android.slimcoach.R;

public class CheckIconView extends RelativeLayout {

	RelativeLayout mLayout;
	ImageView icon;
	ToggleButton checked;

	public CheckIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CheckIconView(Context context) {
		super(context);
		init();
	}

	void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.check_icon_view, this);
		icon = (ImageView) view.findViewById(R.id.icon);
		checked = (ToggleButton) view.findViewById(R.id.checked);
		mLayout = (RelativeLayout) view.findViewById(R.id.check_icon_layout);
	}

	/**
	 * Returns the icon's drawing cache, not the drawable that was set on it.
	 */
	public Bitmap getIcon() {
		return icon.getDrawingCache();
	}

	public ImageView getIconView() {
		return icon;
	}

	/**
	 * Only swaps the reference used by the icon methods; the new view is not added to the layout.
	 */
	public void setIconView(ImageView icon) {
		this.icon = icon;
	}

	public void setIcon(int drawableId) {
		icon.setImageResource(drawableId);
	}

	public void setIcon(Bitmap drawableId) {
		icon.setImageBitmap(drawableId);
	}

	public boolean getChecked() {
		return checked.isChecked();
	}

	public void setChecked(boolean checked) {
		this.checked.setChecked(checked);
	}

	public void setCheckVisibility(int visibility) {
		checked.setVisibility(visibility);
	}

	/**
	 * Overridden so the background goes on the inner container instead of this view.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		if (resid <= 0) {// a non-positive id clears the background
			mLayout.setBackgroundDrawable(null);
		} else {
			mLayout.setBackgroundResource(resid);
		}
	}

}
