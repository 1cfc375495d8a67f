/*
 * Holds a person's body figures and their analysis (title, mBMIsd, scale, waist, chest, hip, thigh
 * and calf) with plain getters and setters. It is Serializable, so it can travel whole through
 * Java serialization.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * 个人指标及分析
 */
public class Stature implements Serializable {
    /**
     * Every value, numeric or not, is kept as the text it was set to. Nothing is parsed or checked
     * here, so callers that need numbers must convert them and handle bad text themselves.
     */
    private String mTitle;
    private String mBMIsd;
    private String mScale;
    private String mWaist;
    private String mChest;
    private String mHipline;
    private String mThigh;
    private String mCalf;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getBMIsd() {
        return mBMIsd;
    }

    public void setBMIsd(String BMIsd) {
        this.mBMIsd = BMIsd;
    }

    public String getScale() {
        return mScale;
    }

    public void setScale(String scale) {
        this.mScale = scale;
    }

    public String getWaist() {
        return mWaist;
    }

    public void setWaist(String waist) {
        this.mWaist = waist;
    }

    public String getChest() {
        return mChest;
    }

    public void setChest(String chest) {
        this.mChest = chest;
    }

    public String getHipline() {
        return mHipline;
    }

    public void setHipline(String hipline) {
        this.mHipline = hipline;
    }

    public String getThigh() {
        return mThigh;
    }

    public void setThigh(String thigh) {
        this.mThigh = thigh;
    }

    public String getCalf() {
        return mCalf;
    }

    public void setCalf(String calf) {
        this.mCalf = calf;
    }
}
