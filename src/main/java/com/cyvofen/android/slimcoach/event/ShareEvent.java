/*
 * Wraps one Share object with a success flag; its single constructor and the setter are the only
 * ways to set it.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Share;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ShareEvent extends BaseForeEvent {

    /**
     * Stored as passed and may be null; nothing here checks it.
     */
    private Share share;

    public ShareEvent(boolean ok, Share share) {
        super(ok);
        this.share = share;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

}
