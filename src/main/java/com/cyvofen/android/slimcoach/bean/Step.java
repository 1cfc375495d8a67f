/*
 * Holds one operation step: step text, title and tag as strings, a float weight, an int calorie
 * count and an int flag, all with plain accessors. It is Serializable so it can be passed whole.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * 具体操作步骤
 */
public class Step implements Serializable {
    private String mStep;
    private String mTitle;
    private String mTag;
    /**
     * A float, so fractional weights are kept.
     */
    private float mWeight;
    /**
     * Whole calories only; no range check is made.
     */
    private int mCalory;
    private int mFlag;

    public String getStep() {
        return mStep;
    }

    public void setStep(String step) {
        this.mStep = step;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public float getWeight() {
        return mWeight;
    }

    public void setWeight(float weight) {
        this.mWeight = weight;
    }

    public int getCalory() {
        return mCalory;
    }

    public void setCalory(int calory) {
        this.mCalory = calory;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        this.mFlag = flag;
    }
}
