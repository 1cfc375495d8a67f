/*
 * A TextView whose only addition is setTitle, which sets the given title as its text unchanged.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Line showing the title of the latest bulletin.
 */
public class BulletinItemView extends TextView {

	public BulletinItemView(Context context) {
		super(context);
	}

	public BulletinItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(String title) {
		setText(title);
	}
}
