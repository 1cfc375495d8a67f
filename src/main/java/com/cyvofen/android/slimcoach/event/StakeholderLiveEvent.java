/*
 * Paged list result of StakeholderParticipator items that can also carry one Stakeholder.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.bean.StakeholderParticipator;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 传递主人公直播信息
 */
public class StakeholderLiveEvent extends BaseListCacheForeEvent<StakeholderParticipator> {
    private Stakeholder stakeholder;

    /**
     * nextPage fills both page positions of the superclass constructor, so next-page and
     * has-next-page receive the same number; for example, nextPage 3 passes 3 and 3.
     */
    public StakeholderLiveEvent(boolean isLoadSucc, boolean isFinish, long nextPage, Stakeholder stakeholder, ArrayList<StakeholderParticipator> data) {
        super(isLoadSucc, isFinish, nextPage, nextPage, data);
        setStakeholder(stakeholder);
    }

    /**
     * Form without a list: the stakeholder stays null and the flags, has-next-page and from-cache
     * are forwarded.
     */
    public StakeholderLiveEvent(boolean isLoadSucc, boolean isFinish, long hasNextPage, boolean fromCache) {
        super(isLoadSucc, isFinish, hasNextPage, fromCache);
    }

    public Stakeholder getStakeholder() {
        return stakeholder;
    }

    public void setStakeholder(Stakeholder stakeholder) {
        this.stakeholder = stakeholder;
    }
}
