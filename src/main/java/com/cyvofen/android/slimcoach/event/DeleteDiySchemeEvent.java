/*
 * A payload-free event for deleting a DIY scheme, built either with enabled only or with a
 * finished flag as well.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DeleteDiySchemeEvent extends BaseForeEvent {
    public DeleteDiySchemeEvent(boolean enabled) {
        super(enabled);
    }

    public DeleteDiySchemeEvent(boolean enabled, boolean isFinish) {
        super(enabled);
        this.setFinished(isFinish);
    }
}
