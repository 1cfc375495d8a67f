/*
 * Callbacks from a step detector: onStep for each counted step, and passMaxMin with the spread on
 * every sample.
 */
package com.cyvofen.android.slimcoach.ui.annal;

public interface StepListener
{
	public void onStep();
	
	public void passValue();
    public void passMaxMin(double maxValue);
}
