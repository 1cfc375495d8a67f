/*
 * A payload-free event that reports whether an article comment deletion finished, through
 * setFinished on BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ArticleCommentDeleteEvent extends BaseForeEvent {
    public ArticleCommentDeleteEvent(boolean enabled, boolean isFinish) {
        super(enabled);
        this.setFinished(isFinish);
    }
}
