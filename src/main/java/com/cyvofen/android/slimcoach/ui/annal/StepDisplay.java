/*
 * Keeps the step count fed by a step detector and relays it, with each peak-to-trough spread, to
 * its own Listener objects. onStep increments the count and setSteps overwrites it; both notify
 * every listener. passMaxMin stores the spread and forwards it with a running sequence number.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import java.util.ArrayList;

public class StepDisplay implements StepListener
{
	
	private ArrayList<Listener>	mStepListeners	= new ArrayList<Listener>();
	
	public StepDisplay() {
		// No listener can be registered yet, so this notification reaches nobody.
		notifyListener();
	}
	
	public void setSteps(int steps)
	{
		mCount = steps;
		notifyListener();
	}
	private int mCount = 0;//步子数量
    private double subtractionValue = 0 ;
	@Override
	public void onStep()
	{
		mCount++;
		notifyListener();
	}

	public void passValue()
	{
	};
    @Override
    public void passMaxMin(double maxValue){
        // The argument is the detector's peak-minus-trough spread, not a maximum.
        subtractionValue = maxValue ;
        notifyMaxMin();
    }

	public void addListener(Listener stepListener)
	{
		mStepListeners.add(stepListener);
	}
	
	private void notifyListener()
	{
		for (Listener stepListener : mStepListeners)
		{
			stepListener.stepsChanged(mCount);
		}
	}
	
	private int count = 0 ;
    private void notifyMaxMin()
    {
        for (Listener stepListener : mStepListeners)
        {
            stepListener.notifyMaxMin(count, subtractionValue);
        }
        // Incremented after each broadcast, so the first spread carries number 0 and each later
        // one the next integer.
        count++ ;
    }
	
    public interface Listener
    {
		public void stepsChanged(int value);
		public void passValue();
        public void notifyMaxMin(int count, double subtractionValue);
	}
}
