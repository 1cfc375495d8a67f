/*
 * Status-only event: the constructors forward either the success flag alone or the success and
 * finish flags.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 获取中奖结果
 */
public class TopicWinnerEvent extends BaseForeEvent {
    public TopicWinnerEvent(boolean isLoadSucc) {
        super(isLoadSucc);
    }

    public TopicWinnerEvent(boolean isLoadSucc, boolean isFinish) {
        super(isLoadSucc, isFinish);
    }
}
