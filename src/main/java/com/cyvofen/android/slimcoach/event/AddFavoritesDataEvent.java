/*
 * A payload-free event for an add-favorites result; one constructor passes only enabled, and the
 * other also sets the finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class AddFavoritesDataEvent extends BaseForeEvent {
    /**
     * Does not call setFinished, so the finished flag keeps whatever value BaseForeEvent starts it
     * with.
     */
    public AddFavoritesDataEvent(boolean enabled) {
        super(enabled);
    }

    public AddFavoritesDataEvent(boolean enabled, boolean isFinished) {
        super(enabled);
        this.setFinished(isFinished);
    }
}
