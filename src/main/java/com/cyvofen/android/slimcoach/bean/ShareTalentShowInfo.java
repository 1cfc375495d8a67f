/*
 * Holds one PK round: a list of ShareUserInfo entries, the week start and end as strings, and a
 * like count, all through plain accessors.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 最新PK擂台信息
 */
public class ShareTalentShowInfo implements Serializable{
    /**
     * Serializing this object also serializes the list and each entry in it.
     */
    private ArrayList<ShareUserInfo> mShareUserInfoList;
    private String mWeekStart;
    private String mWeekEnd;
    /**
     * Stays 0 until setMyLikeNumber is called.
     */
    private int mMyLikeNumber;

    public ArrayList<ShareUserInfo> getShareUserInfoList() {
        return mShareUserInfoList;
    }

    public void setShareUserInfoList(ArrayList<ShareUserInfo> mShareUserInfoList) {
        this.mShareUserInfoList = mShareUserInfoList;
    }

    public String getWeekStart() {
        return mWeekStart;
    }

    public void setWeekStart(String mWeekStart) {
        this.mWeekStart = mWeekStart;
    }

    public String getWeekEnd() {
        return mWeekEnd;
    }

    public void setWeekEnd(String mWeekEnd) {
        this.mWeekEnd = mWeekEnd;
    }

    public int getMyLikeNumber() {
        return mMyLikeNumber;
    }

    public void setMyLikeNumber(int mMyLikeNumber) {
        this.mMyLikeNumber = mMyLikeNumber;
    }
}
