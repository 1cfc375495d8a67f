/*
 * Signals the outcome of a reward request with only the success and optional finished flags.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class RankListGetRewardEvent extends BaseForeEvent {

    public RankListGetRewardEvent(boolean ok) {
        super(ok);
    }

    public RankListGetRewardEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }
}
