/*
 * Wraps a list of RecommendApps with a success flag; the three-argument form also sets the
 * finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.RecommendApps;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class RecommendAppEvent extends BaseForeEvent {

    /**
     * Stored as the same list reference the caller passed; it is not copied.
     */
    private List<RecommendApps> recommendApps;

    public RecommendAppEvent(boolean ok, List<RecommendApps> recommendApps) {
        super(ok);
        this.recommendApps = recommendApps;
    }

    /**
     * The finished value is applied through setFinished after super(ok), since that base
     * constructor takes no finished argument.
     */
    public RecommendAppEvent(boolean ok, List<RecommendApps> recommendApps, boolean isFinish) {
        super(ok);
        this.recommendApps = recommendApps;
        setFinished(isFinish);
    }

    public List<RecommendApps> getRecommendApps() {
        return recommendApps;
    }

    public void setRecommendApps(List<RecommendApps> recommendApps) {
        this.recommendApps = recommendApps;
    }
}
