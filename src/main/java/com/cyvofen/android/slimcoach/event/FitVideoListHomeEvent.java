/*
 * Event carrying a whole FitVideoListBean rather than paged items. The data constructor stores it
 * through setVideoList. The success/finished constructor passes both flags to the base and leaves
 * videoList null, so the getter must be null-checked on that path.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.FitVideoListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class FitVideoListHomeEvent extends BaseForeEvent {

    private FitVideoListBean videoList;

    public FitVideoListBean getVideoList() {
        return videoList;
    }

    public void setVideoList(FitVideoListBean videoList) {
        this.videoList = videoList;
    }

    public FitVideoListHomeEvent(boolean success, FitVideoListBean videoList) {
        super(success);
        setVideoList(videoList);
    }

    public FitVideoListHomeEvent(boolean success, boolean finished) {
        super(success, finished);
    }
}
