/*
 * Carries a ShareTalentShowInfo with a start and end time and success and finished flags; every
 * field is set in its one constructor and can later be replaced through the setters.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ShareTalentShowInfo;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ShareTalentShowEvent extends BaseForeEvent {

    private ShareTalentShowInfo talentShow;
    /**
     * startTime and endTime are stored as given; nothing checks that start comes before end, or
     * their unit.
     */
    private long startTime;
    private long endTime;

    public ShareTalentShowEvent(boolean ok, ShareTalentShowInfo talentShow, long startTime, long endTime, boolean finished) {
        super(ok);
        // Finished is applied through setFinished because super(ok) takes only the success flag.
        setFinished(finished);
        this.talentShow = talentShow;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public ShareTalentShowInfo getTalentShow() {
        return talentShow;
    }

    public void setTalentShow(ShareTalentShowInfo talentShow) {
        this.talentShow = talentShow;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
