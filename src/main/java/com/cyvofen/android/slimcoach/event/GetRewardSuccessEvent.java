/*
 * Event with no payload reporting only whether a reward request succeeded.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class GetRewardSuccessEvent extends BaseForeEvent {

    public GetRewardSuccessEvent(boolean success) {
        super(success);
    }
}
