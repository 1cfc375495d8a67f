/*
 * Event carrying an AdPicInfo. The payload constructor chains to the foreground-only one and then
 * sets the info through setAdPicInfo.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.AdPicInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class IndexPicEvent extends BaseForeEvent {
    private AdPicInfo adPicInfo;

    /**
     * adPicInfo stays null until it is set.
     */
    public IndexPicEvent(boolean userForeground) {
        super(userForeground);
    }

    public IndexPicEvent(boolean userForeground, AdPicInfo adPicInfo) {
        this(userForeground);
        setAdPicInfo(adPicInfo);
    }

    public AdPicInfo getAdPicInfo() {
        return adPicInfo;
    }

    public void setAdPicInfo(AdPicInfo adPicInfo) {
        this.adPicInfo = adPicInfo;
    }
}
