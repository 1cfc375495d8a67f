/*
 * Delivers a list of StakeholderNotice items with the success flag, or no list with an explicit
 * finish flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.StakeholderNotice;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

/**
 * 通知公告
 */
public class StakeholderNoticeEvent  extends BaseForeEvent {
    private List<StakeholderNotice> notices;

    /**
     * Keeps the list reference as given through setNotices, without copying it; a null list is
     * accepted.
     */
    public StakeholderNoticeEvent(boolean isSucc, List<StakeholderNotice> notices) {
        super(isSucc);
        setNotices(notices);
    }

    /**
     * Form with no notices: getNotices returns null.
     */
    public StakeholderNoticeEvent(boolean isSucc, boolean isFinished) {
        super(isSucc, isFinished);
    }

    public List<StakeholderNotice> getNotices() {
        return notices;
    }

    public void setNotices(List<StakeholderNotice> notices) {
        this.notices = notices;
    }
}
