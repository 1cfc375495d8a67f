/*
 * Reports a star count and message, or on failure a network flag and a finished flag.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class OperationGetStarsEvent extends BaseForeEvent {

    private int stars;
    private String message;

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The parameter named finished goes to the single-argument base constructor.
     */
    public OperationGetStarsEvent(boolean finished, int stars, String message) {
        super(finished);
        this.stars = stars;
        this.message = message;
    }

    /**
     * stars keeps 0 and message stays null; finished comes from flag after the base constructor
     * runs.
     */
    public OperationGetStarsEvent(boolean hasNetWork, boolean flag) {
        super(hasNetWork);
        setFinished(flag);
    }
}
