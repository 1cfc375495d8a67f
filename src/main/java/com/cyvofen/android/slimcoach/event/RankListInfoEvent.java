/*
 * Wraps a RankListInfoBean with its success flag, or carries only success and finished flags when
 * no data is given.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class RankListInfoEvent extends BaseForeEvent {

    private RankListInfoBean rankListInfo;

    public RankListInfoBean getRankListInfo() {
        return rankListInfo;
    }

    public void setRankListInfo(RankListInfoBean rankListInfo) {
        this.rankListInfo = rankListInfo;
    }

    public RankListInfoEvent(boolean ok, RankListInfoBean rankListInfo) {
        super(ok);
        setRankListInfo(rankListInfo);
    }

    /**
     * rankListInfo stays null here; only the flags are set.
     */
    public RankListInfoEvent(boolean ok, boolean finished) {
        super(ok, finished);
        setFinished(finished);
    }
}
