/*
 * Bound Android service that runs step counting. onCreate registers a StepDetector on the default
 * accelerometer at the fastest rate and chains it to a StepDisplay. The display's inner Listener
 * copies the count into mSteps and passes count and spread updates to the single ICallback a
 * client registers through the binder. setStep and resetValues overwrite the count through the
 * StepDisplay, and onDestroy unregisters the detector.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

public class StepService extends Service {
	
	private StepDetector	stepDetector;
	private SensorManager	mSensorManager;
	private Sensor			mSensor;
	private int				mSteps;
    private StepDisplay stepDisplay;
	private StepBinder		mBinder = new StepBinder();
	private ICallback		mCallback;

	/**
	 * Needs onCreate to have run, since stepDisplay is created there; the new value reaches the
	 * callback through stepsChanged.
	 */
	public void setStep(int mstep) {
		mSteps = mstep ;
        stepDisplay.setSteps(mSteps);
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		stepDetector = new StepDetector(this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		registerDetector();

        stepDisplay = new StepDisplay();
        stepDisplay.addListener(mStepListener);
        // mSteps is still 0 here on a new service, so the display starts from zero.
        stepDisplay.setSteps(mSteps);
        stepDetector.addStepListener(stepDisplay);
        
	}
    private void registerDetector()
    {
        mSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_FASTEST requests events as fast as the sensor delivers them, and that is
        // the rate in which the detector's 50-sample threshold refresh is counted.
        mSensorManager.registerListener(stepDetector, mSensor,
                SensorManager.SENSOR_DELAY_FASTEST);
    }
    
    private void unregisterDetector()
    {
        mSensorManager.unregisterListener(stepDetector, mSensor);
    }
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	private StepDisplay.Listener	mStepListener	= new StepDisplay.Listener()
												{
			public void stepsChanged(int value)
			{
                mSteps = value;
                passValue();
			}
			
			public void passValue()
            {
                // With no callback registered, updates are dropped; mSteps still holds the latest
                // count.
                if (mCallback != null)
                {
                    mCallback.stepsChanged(mSteps);
                }
            }

            @Override
            public void notifyMaxMin(int count, double subtractionValue) {
                if (mCallback != null) {
                    mCallback.notifyMaxMin(count, subtractionValue);
                }
            }

        };
	
	public interface ICallback
	{
		public void stepsChanged(int value);
		
		public void speedChanged(int value);
        
        public void notifyMaxMin(int count, double subtractionValue);
		
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterDetector();
	}
	
	/**
	 * Lets clients bound in the same process call the service's methods directly.
	 */
	public class StepBinder extends Binder
	{
		
		public StepService getService()
		{
			return StepService.this;
		}
	}
	
	/**
	 * Only one callback is kept; a later call replaces the earlier one, and null stops delivery.
	 */
	public void registerCallback(ICallback cb)
	{
		mCallback = cb;
	}
	
	public void setSensitivity(float sensitivity)
	{
		stepDetector.setSensitivity(sensitivity);
	}

	public void setInternalTime(int lowLimit, int upLimit)
	{
		stepDetector.setInternalTime(lowLimit, upLimit);
	}
	
	
	public void resetValues()
	{
		// Setting 0 also notifies the callback with 0.
		stepDisplay.setSteps(0);
	}


}
