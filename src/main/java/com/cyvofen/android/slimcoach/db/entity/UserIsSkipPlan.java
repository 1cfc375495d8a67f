/*
 * Holds a plan's id, name and skipped flag as a serializable value object with no logic beyond
 * getters and setters.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

public class UserIsSkipPlan implements Serializable {

    private Long planId;

    private String planName;

    /**
     * A primitive boolean, so it reads false when the object is built by the no-argument or
     * id-only constructor.
     */
    private boolean skipped;

    public UserIsSkipPlan() {
    }

    /**
     * Sets only planId, so planName stays null.
     */
    public UserIsSkipPlan(Long planId) {
        this.planId = planId;
    }

    public UserIsSkipPlan(Long planId, String planName, boolean skipped) {
        this.planId = planId;
        this.planName = planName;
        this.skipped = skipped;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }
}
