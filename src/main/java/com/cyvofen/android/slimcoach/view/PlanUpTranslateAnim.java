/*
 * Slides a view up by half its own height over 500 ms, speeding up as it goes, and collapses a
 * section when it ends. The click target is disabled while it runs. At the end, the section is
 * hidden, the label switches to plan_look_more, the arrow switches to plan_click_arrow, the
 * divider hides and the click target is enabled again. It undoes what PlanDownTranslateAnim shows.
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

public class PlanUpTranslateAnim extends TranslateAnimation{

	public PlanUpTranslateAnim(int fromXType, float fromXValue,
			int toXType, float toXValue, int fromYType, float fromYValue,
			int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
	}

	public PlanUpTranslateAnim(final Context context, final LinearLayout mLinearShow1, final TextView mUpShowTv1, 
			final TextView mDividerTv1, final ImageView mUpShowIv1, final RelativeLayout mRealtiveClick1) {
		// A negative half of its own height moves the view upward, the opposite of the down
		// animation.
		super(RELATIVE_TO_SELF, 0, RELATIVE_TO_SELF, 0, RELATIVE_TO_SELF, 0, RELATIVE_TO_SELF, -0.5f);
		setDuration(500);
		setFillAfter(false);
		setInterpolator( new AccelerateInterpolator (1.0f));
		setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mRealtiveClick1.setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLinearShow1.setVisibility(View.GONE);
				mUpShowTv1.setText(context.getText(R.string.plan_look_more));
				mUpShowIv1.setBackgroundResource(R.drawable.plan_click_arrow);
				mDividerTv1.setVisibility(View.GONE);
				mRealtiveClick1.setEnabled(true);
			}
		});
	}
}
