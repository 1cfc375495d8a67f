/*
 * Event that carries one Share object with a foreground flag. No constructor here calls
 * setSuccess, so the result flag stays as the base constructor leaves it.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.Share;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @brief 分享事件
 */
public class ShareEvent extends BaseForeEvent {
    private Share share;

    public ShareEvent(boolean isForeground, Share share) {
        super(isForeground);
        this.share = share;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }
}
