/*
 * Contract for screens that toggle loading progress, accept a parameter list and return data.
 */
package com.cyvofen.android.slimcoach.ui.program;

import java.util.List;

public interface FoodInfoBaseFace {
	public void showLoadingProgress();

	public void hideLoadingProgress();

	public void initParams(List list);

	public <T> T getData();

}
