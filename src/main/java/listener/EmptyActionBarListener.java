/*
 * Answers each ActionBar listener callback it overrides with an empty body, so every click is
 * ignored.
 */
package listener;

import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

public class EmptyActionBarListener implements ActionBar.ActionBarListener {

	@Override
	public void onLeftBtnClick() {}

	@Override
	public void onLeftTextClick() {}

	@Override
	public void onRightBtnClick() {}

	@Override
	public void onRightTextClick() {}
}
