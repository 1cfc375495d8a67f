/*
 * Builds, in code, a centered horizontal row made of a small spinner and a loading text. It needs
 * no layout file and works the same whether it is inflated with attributes or created directly.
 */
package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * Row showing that more items are loading (a list footer or a panel's loading line).
 */
public class LoadingView extends LinearLayout {

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Padding values are raw pixels, not dp, so the row looks shorter on dense screens.
		setPadding(0, 20, 0, 20);
		addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		// Left padding separates the text from the spinner.
		text.setPadding(20, 0, 0, 0);
		text.setText(R.string.loading_get_data);
		addView(text);
	}
}
