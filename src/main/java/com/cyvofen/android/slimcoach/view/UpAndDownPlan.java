/*
 * Inflates a layout with one image, whose background comes from the first attribute of the
 * UpAndDownView styleable and defaults to plan_blue_click. The only constructor takes an attribute
 * set, so the view is meant to be built from XML.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;

public class UpAndDownPlan extends RelativeLayout {

	private ImageView mRightImg;

	private View view;

	public UpAndDownPlan(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// init must run first, because the background is applied to the image it finds.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.UpAndDownView);
		final int RIGHTIMG = ta.getResourceId(0, R.drawable.plan_blue_click);
		ta.recycle();
		mRightImg.setBackgroundResource(RIGHTIMG);
	}

	void init() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.up_down_view,
				this);
		mRightImg = (ImageView) view.findViewById(R.id.up_show_ib);
	}
}
