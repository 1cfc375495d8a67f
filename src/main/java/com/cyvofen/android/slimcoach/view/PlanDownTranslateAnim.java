/*
 * Slides a view down by half its own height over 500 ms, speeding up as it goes, and expands a
 * collapsible section when it ends. The divider shows and the click target is disabled while it
 * runs. At the end, the section is shown, the label switches to set_up, the arrow switches to its
 * up drawable and the divider hides. The click target is enabled again once it finishes.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class PlanDownTranslateAnim extends TranslateAnimation{

	public PlanDownTranslateAnim(int fromXType, float fromXValue,
			int toXType, float toXValue, int fromYType, float fromYValue,
			int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
	}

	public PlanDownTranslateAnim(final Context context, final LinearLayout mLinearShow1, final TextView mUpShowTv1, 
			final TextView mDividerTv1, final ImageView mUpShowIv1, final RelativeLayout mRealtiveClick1) {
		super(RELATIVE_TO_SELF, 0, RELATIVE_TO_SELF, 0, RELATIVE_TO_SELF, 0, RELATIVE_TO_SELF, 0.5f);
		setDuration(500);
		// Without fill-after, the view returns to its own position when the slide ends.
		setFillAfter(false);
		setInterpolator( new AccelerateInterpolator (1.0f));
		setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mDividerTv1.setVisibility(View.VISIBLE);
				// Disabling the click target during the run prevents a second toggle from starting
				// mid-animation.
				mRealtiveClick1.setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLinearShow1.setVisibility(View.VISIBLE);
				mUpShowTv1.setText(context.getText(R.string.set_up));
				mUpShowIv1.setBackgroundResource(R.drawable.plan_click_arrow_up);
				mDividerTv1.setVisibility(View.GONE);
				mRealtiveClick1.setEnabled(true);
			}
		});
	}
}
