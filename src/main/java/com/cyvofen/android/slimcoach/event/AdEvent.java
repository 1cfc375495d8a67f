/*
 * Event that carries one Advertisement together with a foreground flag, which is handed to
 * BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Advertisement;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class AdEvent extends BaseForeEvent {
    private Advertisement advertisement;
    public AdEvent(boolean isForeground,Advertisement advertisement){
        // The superclass must be called first, so the foreground flag is stored before the
        // advertisement is set.
        super(isForeground);
        this.advertisement = advertisement;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    /**
     * The advertisement can be replaced after the event is built, so later readers may get a
     * different value.
     */
    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }
}
