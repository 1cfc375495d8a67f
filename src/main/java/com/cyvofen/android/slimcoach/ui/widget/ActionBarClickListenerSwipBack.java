package com.cyvofen.android.slimcoach.ui.widget;

import android.view.View;

/**
 * Action bar listener that hears only the back (left) button or text.
 */
public abstract class ActionBarClickListenerSwipBack implements ActionBar.ActionBarListener {

	/**
	 * @param v the view tapped; null, the action bar does not hand it on
	 */
	public abstract void onClickBackButton(View v);

	@Override
	public void onLeftBtnClick() {
		onClickBackButton(null);
	}

	@Override
	public void onLeftTextClick() {
		onClickBackButton(null);
	}

	@Override
	public void onRightTextClick() {
	}

	@Override
	public void onRightBtnClick() {
	}
}
