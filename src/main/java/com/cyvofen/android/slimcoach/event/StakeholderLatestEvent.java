/*
 * Carries the latest Stakeholder together with the success flag, or carries no stakeholder and
 * adds an explicit finish flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 传递主人公最新动态
 */
public class StakeholderLatestEvent extends BaseForeEvent {

    private Stakeholder stakeholder;

    public Stakeholder getStakeholder() {
        return stakeholder;
    }

    public void setStakeholder(Stakeholder stakeholder) {
        this.stakeholder = stakeholder;
    }

    /**
     * Passes only isSucc up; the stakeholder is stored through setStakeholder.
     */
    public StakeholderLatestEvent(boolean isSucc, Stakeholder stakeholder) {
        super(isSucc);
        setStakeholder(stakeholder);
    }

    /**
     * Form with no stakeholder: the field stays null and both flags go to the superclass.
     */
    public StakeholderLatestEvent(boolean isSucc, boolean isFinished) {
        super(isSucc, isFinished);
    }
}
