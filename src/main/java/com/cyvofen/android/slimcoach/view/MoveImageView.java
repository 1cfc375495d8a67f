package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image that can be moved inside its parent by setting its top-left corner.
 */
public class MoveImageView extends ImageView {

	public MoveImageView(Context context) {
		super(context);
	}

	public MoveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocation(int x, int y) {
		layout(x, y, x + getWidth(), y + getHeight());
	}
}
