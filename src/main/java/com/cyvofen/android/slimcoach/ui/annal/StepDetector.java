/*
 * Counts steps from accelerometer readings. onSensorChanged turns each sample into a magnitude and
 * smooths it with a four-sample moving average. It tracks averaged peak and trough levels, and
 * every 50 samples it sets a threshold midway between them. A step goes to every registered
 * StepListener when three things hold: the smoothed curve rises above that threshold, the
 * peak-to-trough spread exceeds DYNAMIC_PRECISION, and the time since the previous candidate lies
 * inside the interval window. The curve must then fall below the threshold before another
 * candidate is accepted. All per-sample state lives in fields updated under the instance lock, and
 * listeners also receive the spread on every sample.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;

public class StepDetector implements SensorEventListener
{
	
	private float						mScale[]		= new float[2];
	/**
	 * Accelerometer samples since the threshold was last recomputed; reset to 0 when it reaches
	 * LOOP_CYCLE_SIMPLE_NUMBER.
	 */
	private int	intervalSimpleCounter = 0;
	/**
	 * Number of samples between recomputations of dcValue; it is a sample count, so its duration
	 * depends on the sensor rate.
	 */
	private final static int LOOP_CYCLE_SIMPLE_NUMBER = 50 ;


	/**
	 * Receives onStep and passMaxMin callbacks in registration order; a listener added twice is
	 * called twice.
	 */
	private ArrayList<StepListener>		mStepListeners	= new ArrayList<StepListener>();
    /**
     * Exclusive bounds in milliseconds on the gap between two step candidates; a candidate counts
     * only when lower < gap < upper. Example: with the defaults, a gap of 450 ms counts, while 200
     * ms and 2000 ms do not.
     */
    private int INTERVAL_TIME_LOWER_LIMIT = 200;
    private int INTERVAL_TIME_UPPER_LIMIT = 2000;
    /**
     * Minimum difference between the averaged peak and trough levels before any peak or trough is
     * acted on, so small jitter does not reach step detection; setSensitivity replaces it.
     */
    private float DYNAMIC_PRECISION = (float) 0.392;
    private static final int V_BUFFER_NUMBER = 4;
    private static final int BUFFER_NUMBER = 4;
	private double[] maxBufferValue = new double[BUFFER_NUMBER];	//波峰值的缓存区或队列
	private double[] minBufferValue = new double[V_BUFFER_NUMBER];	//波谷值的缓存区或队列
    /**
     * Last four raw magnitudes, newest at index 0; their mean becomes accValue.
     */
    private double[] simpleBufferValue = new double[V_BUFFER_NUMBER];
    /**
     * Last four smoothed values from earlier samples, newest at index 0. During a sample, [0] and
     * [1] are the two previous averages, because the current one is shifted in only at the end.
     */
    private double[] accBufferValue = new double[BUFFER_NUMBER];
	private double dcValue = 0.0;						//动态门限值，波峰和波谷的中间值
	private double maxValue = 0.0;						//波峰值
	private double minValue = 0.0;						//波谷值
	private double accValue = 0.0;
	private double simpleValue = 0.0;
	/**
	 * Time of the previous step candidate, whether or not that candidate was counted.
	 */
	private long lastStepTime = 0;
	private long currentTime = 0;
	private int stepTimeDiffrentValue = 0;
	private boolean rasingFlag = false;					//pre-波峰值已进入趋势区（判定波峰）
	float[] preCoordinate;
	

	
	/**
	 * Only initializes WALKFREQUENCY and mScale; the context is not kept.
	 */
	public StepDetector(Context context)
	{
		WALKFREQUENCY = 20;
		int h = 480;
		mScale[0] = -(h * 0.5f * 0.05098581f);
		
		mScale[1] = -(h * 0.5f * 0.016666668f);
	}
	//设置感应器灵敏度
	public void setSensitivity(float sensitivity)
	{
		// Zero selects 0.394, which is slightly above the initial 0.392; any other value,
		// including a negative one, is used as given.
		if((float)0 == sensitivity )
			DYNAMIC_PRECISION = (float) 0.394;
		else
			DYNAMIC_PRECISION = sensitivity;
	}
	//设置计步间隔时间的上下限
    public void setInternalTime(int lowLimit, int upLimit)
    {
        // If either bound is zero, both revert to 200 and 2000 ms. The order of the two bounds is
        // not checked, so a lower bound at or above the upper bound leaves no gap that can count.
        if(0 == lowLimit || 0 == upLimit)
        {
            INTERVAL_TIME_LOWER_LIMIT = 200;
            INTERVAL_TIME_UPPER_LIMIT = 2000;
        }
        else
        {
            INTERVAL_TIME_LOWER_LIMIT = lowLimit;
            INTERVAL_TIME_UPPER_LIMIT = upLimit;
        }
    }
	
	/**
	 * Listeners are appended and never removed by this class.
	 */
	public void addStepListener(StepListener sl)
	{
		mStepListeners.add(sl);
	}
	long mCurrentTime, mLastTime = 0;
	final int WALKFREQUENCY;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        // Locks on the detector so the shared buffers and flags are updated by one sample at a
        // time.
        synchronized (this) {
            // Orientation events are ignored; only accelerometer events reach the detection code.
            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
            } else {
                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
                if (j == 1) {
                    // calculate the square root of sum of x, y, z squares
                    intervalSimpleCounter++;
                    // Magnitude of the acceleration vector scaled by 1/sqrt(8). Example: a phone
                    // at rest reads about 9.81 in total, giving sqrt(96.2 / 8) ≈ 3.47.
                    double p = Math.sqrt((event.values[0] * event.values[0]
                            + event.values[1] * event.values[1]
                            + event.values[2] * event.values[2]) / 8);

                    simpleValue = p;

                    double tempValue1 = 0.0;
                    // Shifts the raw buffer one slot toward the end, drops the oldest value,
                    // stores the new one at index 0 and sums all four in the same pass.
                    for (int i = V_BUFFER_NUMBER - 1; i >= 0; i--) {
                        if (i == 0) {
                            simpleBufferValue[i] = simpleValue;
                        } else {
                            simpleBufferValue[i] = simpleBufferValue[i - 1];
                        }
                        tempValue1 += simpleBufferValue[i];
                    }
                    accValue = tempValue1 / V_BUFFER_NUMBER;

                    double tempValue2 = 0.0;
                    double tempValue3 = 0.0;
                    // 平均化，得到一个相对平滑的acc（加速度）的代表值
                    if (accValue < accBufferValue[0] && accBufferValue[0] <= accBufferValue[1])  // 从小到大的拐点
                    {
                        // Runs when the smoothed value has fallen for two samples in a row
                        // (current < previous <= the one before). The current value is pushed into
                        // the trough buffer and the four entries are summed. Example: averages
                        // 3.9, 3.6, 3.4 push 3.4.
                        for (int i = V_BUFFER_NUMBER - 1; i >= 0; i--) {
                            if (i == 0) {
                                minBufferValue[i] = accValue;
                            } else {
                                minBufferValue[i] = minBufferValue[i - 1];
                            }
                            tempValue2 += minBufferValue[i];
                        }
                    }
                    if (accValue > accBufferValue[0] //精度梯度，视机型需要更改
                            && accBufferValue[0] >= accBufferValue[1]) // 从大到小的拐点
                            {
                        // Mirror case: after two rising samples (current > previous >= the one
                        // before), the current value is pushed into the peak buffer.
                        for (int i = BUFFER_NUMBER - 1; i >= 0; i--) {
                            if (i == 0) {
                                maxBufferValue[i] = accValue;
                            } else {
                                maxBufferValue[i] = maxBufferValue[i - 1];
                            }
                            tempValue3 += maxBufferValue[i];
                        }
                    }
                    // A sum is non-zero only when its buffer was updated this sample; otherwise
                    // the previous level is kept. The buffers start at zero, so early levels are
                    // diluted: after the first push of 3.8 the peak level is 3.8 / 4 = 0.95.
                    maxValue = tempValue3 != 0 ? tempValue3 / BUFFER_NUMBER : maxValue;//避免存在当前计算拐点与第一个或第二拐点的过程中不满数据的情况
                    minValue = tempValue2 != 0 ? tempValue2 / V_BUFFER_NUMBER : minValue;

                    // 一定次数刷新后动态设定均值
                    if (intervalSimpleCounter % LOOP_CYCLE_SIMPLE_NUMBER == 0) {
                        // Every 50th sample the threshold becomes the midpoint of the peak and
                        // trough levels, e.g. (4.2 + 3.0) / 2 = 3.6. Until the 50th sample it
                        // stays 0.
                        intervalSimpleCounter = 0;
                        dcValue = (maxValue + minValue) / 2;
                    }
                    // Every listener gets the current spread on each sample, whether or not a step
                    // is found.
                    for (StepListener stepListener : mStepListeners) {
                        stepListener.passMaxMin(maxValue - minValue);
                    }
                    // Below the spread threshold neither the peak nor the trough branch runs, so
                    // rasingFlag keeps its value.
                    if (maxValue - minValue > DYNAMIC_PRECISION) {
                        if (accBufferValue[0] > accBufferValue[1]
                                && accBufferValue[1] > dcValue && !rasingFlag)  //  波峰先行拐点  ---\--__      //
                        {
                            // The flag blocks further candidates until the trough branch clears
                            // it, so one rise above dcValue yields at most one candidate.
                            rasingFlag = true;
                            currentTime = System.currentTimeMillis();
                            stepTimeDiffrentValue = (int) (currentTime - lastStepTime);
                            // Example with the default window: a gap of 600 ms counts a step and
                            // clears the raw buffer, so the next averages include zeros until four
                            // new samples arrive. A gap of 150 ms only moves lastStepTime forward.
                            if (INTERVAL_TIME_LOWER_LIMIT < stepTimeDiffrentValue && stepTimeDiffrentValue < INTERVAL_TIME_UPPER_LIMIT) {
                                for (StepListener stepListener : mStepListeners) {
                                    stepListener.onStep();
                                }
                                for (int i = 0; i < V_BUFFER_NUMBER; i++) {
                                    simpleBufferValue[i] = 0;
                                }
                            }
                            // lastStepTime advances even for rejected candidates, so the next gap
                            // is measured from this one.
                            stepTimeDiffrentValue = 0;
                            lastStepTime = currentTime;
                        }
                        if (accBufferValue[0] < accBufferValue[1]  //  波谷先行拐点 __/--\___
                                && accBufferValue[1] < dcValue) {
                            // Falling back below dcValue re-arms peak detection for the next step.
                            rasingFlag = false;
                        }
                    }

                    // Shifted last because the comparisons above need the two previous averages,
                    // not the current one.
                    for (int i = BUFFER_NUMBER - 1; i >= 0; i--) {
                        if (i == 0) {
                            accBufferValue[i] = accValue;
                        } else {
                            accBufferValue[i] = accBufferValue[i - 1];
                        }
                    }
                }

            }
        }
    }
}
