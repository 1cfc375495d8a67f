/*
 * Horizontal LinearLayout with a spinner and a "loading" label beside it, built in code by the
 * three-argument constructor. The two-argument constructor, which XML inflation uses, adds no
 * children. The flag picks FrameLayout params, centered or bottom-centered, so the bar is meant to
 * sit inside a FrameLayout.
 */
package com.syviza.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class CustomProgressBar extends LinearLayout {

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int flag) {
        this(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp = null;
        // Only flags 0 and 1 choose a gravity; any other value leaves lp null when it is applied.
        if (flag == 0) {
        	lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        } else if (flag == 1) {
        	lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        this.setLayoutParams(lp);

        TextView txt = new TextView(context);
        LinearLayout.LayoutParams txtLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin is in pixels, and setTextSize(16) is read as 16 sp.
        txtLp.topMargin = 15;
        txt.setLayoutParams(txtLp);
        txt.setTextSize(16);
        txt.setTextColor(Color.BLACK);
        txt.setText(R.string.loading);

        ProgressBar bar = new ProgressBar(context);
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        barLp.leftMargin = 5;
        bar.setLayoutParams(barLp);

        // The bar is added first, so the spinner sits left of the label.
        this.addView(bar);
        this.addView(txt);
    }

}
