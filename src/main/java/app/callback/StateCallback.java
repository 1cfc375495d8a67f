/*
 * Boolean checks for a state code and for a rate annotated as 10–20.
 */
package app.callback;

import android.support.annotation.IntRange;

public interface StateCallback {
    boolean isStateValid(int state);

    boolean isRateValid(@IntRange(from = 10, to = 20) int rate);
}
