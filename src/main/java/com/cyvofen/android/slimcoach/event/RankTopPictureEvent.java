/*
 * Wraps a RankTopPictureBean with its success flag; its one constructor always takes the bean
 * argument.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.RankTopPictureBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class RankTopPictureEvent extends BaseForeEvent {

    private RankTopPictureBean topPicture;

    /**
     * There is no flags-only constructor, so a failure is sent with a null or empty bean as the
     * caller chooses.
     */
    public RankTopPictureEvent(boolean ok, RankTopPictureBean topPicture) {
        super(ok);
        setTopPicture(topPicture);
    }

    public RankTopPictureBean getTopPicture() {
        return topPicture;
    }

    public void setTopPicture(RankTopPictureBean topPicture) {
        this.topPicture = topPicture;
    }
}
