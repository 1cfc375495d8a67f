/*
 * Animator type evaluator that interpolates linearly between two Number values as floats, start +
 * fraction × (end − start); fraction 0.25 from 10 to 30 gives 15.
 */
package com.cyvofen.android.slimcoach.util;

import android.animation.TypeEvaluator;

public class NumberEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolateNumber(fraction, (Number)startValue, (Number)endValue);
    }

    public Float interpolateNumber(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }

}
