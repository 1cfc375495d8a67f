/*
 * Event carrying a HonorGood. The payload constructor sets it; the other calls the foreground-only
 * base constructor and then sets finished through the inherited setter.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.HonorGood;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HonorGoodEvent extends BaseForeEvent {
    private HonorGood honorGood;

    public HonorGoodEvent(boolean userForeground, HonorGood honorGood) {
        super(userForeground);
        setHonorGood(honorGood);
    }

    /**
     * honorGood stays null here.
     */
    public HonorGoodEvent(boolean userForeground, boolean finished) {
        super(userForeground);
        setFinished(finished);
    }

    public HonorGood getHonorGood() {
        return honorGood;
    }

    public void setHonorGood(HonorGood honorGood) {
        this.honorGood = honorGood;
    }
}
