/*
 * Event carrying an integer count named times. The flag-only constructor sets finished after
 * super(success) and leaves times at its default 0, the same value a real count of zero would
 * give.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class EvaluateTimesEvent extends BaseForeEvent {


    private int times;

    public EvaluateTimesEvent(boolean success, int times) {
        super(success);
        setTimes(times);
    }

    public EvaluateTimesEvent(boolean success, boolean finished) {
        super(success);
        setFinished(finished);
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
