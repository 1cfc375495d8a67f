/*
 * Vertical pair of text views, a bold title above a body text, with 8 dp padding on each side;
 * each setter reaches only one of the two children and leaves the other untouched.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title over a text, e.g. one note of a notice.
 */
public class TitleTextView extends LinearLayout {

	private final TextView titleView;
	private final TextView textView;

	public TitleTextView(Context context) {
		this(context, null);
	}

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 8 dp turned into pixels by the screen density and truncated, e.g. 8 × 1.5 gives 12 px on
		// a density-1.5 screen.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		titleView = new TextView(context);
		// Fake bold thickens the strokes on the title's own paint, so the title looks bold without
		// a bold typeface.
		titleView.getPaint().setFakeBoldText(true);
		textView = new TextView(context);
		addView(titleView);
		addView(textView);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setText(int resId) {
		textView.setText(resId);
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE; GONE also gives up the title's space, leaving only
	 * the text.
	 */
	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}
}
