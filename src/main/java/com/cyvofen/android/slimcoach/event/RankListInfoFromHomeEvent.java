/*
 * Holds the same fields as RankListInfoEvent but is a separate class, so any code that dispatches
 * on event type handles the two apart.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.RankListInfoBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class RankListInfoFromHomeEvent extends BaseForeEvent {

    private RankListInfoBean rankListInfo;

    public RankListInfoBean getRankListInfo() {
        return rankListInfo;
    }

    public void setRankListInfo(RankListInfoBean rankListInfo) {
        this.rankListInfo = rankListInfo;
    }

    public RankListInfoFromHomeEvent(boolean ok, RankListInfoBean rankListInfo) {
        super(ok);
        setRankListInfo(rankListInfo);
    }

    /**
     * rankListInfo stays null on this path; only success and finished are recorded.
     */
    public RankListInfoFromHomeEvent(boolean ok, boolean finished) {
        super(ok, finished);
        setFinished(finished);
    }
}
