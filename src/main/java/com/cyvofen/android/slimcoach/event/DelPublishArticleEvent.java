/*
 * A payload-free event that reports whether deleting a published article finished, via
 * setFinished.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DelPublishArticleEvent extends BaseForeEvent {
    public DelPublishArticleEvent(boolean enabled, boolean isFinish) {
        super(enabled);
        this.setFinished(isFinish);
    }
}
