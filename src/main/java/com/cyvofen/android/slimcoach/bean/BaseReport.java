/*
 * Abstract base for report beans, giving each subclass a serializable total count and a Status
 * value with plain getters and setters.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

public abstract class BaseReport implements Serializable {
    private int mTotal;
    private Status mStatus;

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }
}
