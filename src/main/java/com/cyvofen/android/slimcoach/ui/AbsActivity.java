/*
 * Base activity that picks a slide transition in onStart and keeps the screen in portrait on every
 * resume.
 */
package com.cyvofen.android.slimcoach.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.R;

/**
 * Base Activity
 */
public class AbsActivity extends Activity {
	/**
	 * True only until the first onRestart; after that, each onStart uses the from-right animation
	 * pair instead of the from-left and out-to-right pair.
	 */
	private boolean isSlideRight = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		if (isSlideRight) {
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
		} else {
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_in_from_left);
		}
		super.onStart();
	}
	@Override
	protected void onRestart() {
		isSlideRight = false;
		super.onRestart();
	}
	@Override
	protected void onResume() {
		// Checked first so setRequestedOrientation is only called when the orientation is not
		// already portrait.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			// 保持竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
}
