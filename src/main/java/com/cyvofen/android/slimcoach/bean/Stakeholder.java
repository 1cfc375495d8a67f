/*
 * Holds one prize project's figures (name, user and project state, start time, a day count,
 * enrolment limit and count, sign-in and enrol flags, reached count, per-person and pool amounts)
 * and carries them between Android components as a Parcelable. An instance is filled in one of two
 * ways: through the setters after the no-argument constructor, or rebuilt from a Parcel by CREATOR
 * through the protected constructor. writeToParcel and that constructor must walk the fields in
 * the same order, because a Parcel holds values with no names and is read back strictly in
 * sequence.
 */
package com.cyvofen.android.slimcoach.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 有赏项目实体
 */
public class Stakeholder implements Parcelable {
    public static final String LIMIT = "enlist_limit";//项目报名限制人数
    public static final String NAME = "term_num";//项目期数
    public static final String USER_STATUS = "user_status";//用户目前状态
    public static final String START_TIME = "start_time";//开始时间
    public static final String STATUS = "status";//项目当前状态
    public static final String DAY_DIFF = "day_diff";//距离开始或结束的天数
    public static final String NUM = "enlist_num";//已报名人数
    public static final String SIGN_IN = "sign_status";//是否签到
    public static final String IF_ENLIST = "if_enlist";//是否已报名
    public static final String PRIZE = "every_fee";//个人分成金额
    public static final String TOTAL_PRIZE = "total_fee";//奖池金额
    public static final String REACH_NUM = "final_reach_num";//已达标人数
    public static final String USER_LIST = "user_list";//群众列表

    /**
     * Readable state labels, kept as text beside the numeric mStatus and the string mUserStatus;
     * no method here maps between them.
     */
    public static final String PARTICIPATING = "参与中";
    public static final String ENROLLED = "已报名";
    public static final String RECRUITING = "招募中";
    public static final String GOING = "进行中";
    public static final String ENDING = "已结束";

    private int mIfEnList;
    private String mName;
    private String mUserStatus;
    private String mStartTime;
    private int mStatus;
    private int mDays;
    private int mLimit;
    private int mNum;
    private int mSignIn;
    private int mReachNum;
    private double mPrize;
    private double mTotalPrize;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUserStatus() {
        return mUserStatus;
    }

    public void setUserStatus(String userStatus) {
        mUserStatus = userStatus;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getDays() {
        return mDays;
    }

    public void setDays(int days) {
        mDays = days;
    }

    public int getLimit() {
        return mLimit;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public int getNum() {
        return mNum;
    }

    public void setNum(int num) {
        mNum = num;
    }

    public int getSignIn() {
        return mSignIn;
    }

    public void setSignIn(int signIn) {
        mSignIn = signIn;
    }

    public double getTotalPrize() {
        return mTotalPrize;
    }

    public void setTotalPrize(double totalPrize) {
        mTotalPrize = totalPrize;
    }

    public double getPrize() {
        return mPrize;
    }

    public void setPrize(double prize) {
        mPrize = prize;
    }

    public int getReachNum() {
        return mReachNum;
    }

    public void setReachNum(int reachNum) {
        mReachNum = reachNum;
    }

    public int getIfEnList() {
        return mIfEnList;
    }

    public void setIfEnList(int ifEnList) {
        mIfEnList = ifEnList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special contents flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is three strings, seven ints, then mTotalPrize before mPrize. The Parcel
        // constructor reads in exactly this order, so adding or moving a field means changing both
        // places, or every later value is read shifted.
        dest.writeString(this.mName);
        dest.writeString(this.mUserStatus);
        dest.writeString(this.mStartTime);
        dest.writeInt(this.mStatus);
        dest.writeInt(this.mDays);
        dest.writeInt(this.mLimit);
        dest.writeInt(this.mNum);
        dest.writeInt(this.mSignIn);
        dest.writeInt(this.mReachNum);
        dest.writeInt(this.mIfEnList);
        dest.writeDouble(this.mTotalPrize);
        dest.writeDouble(this.mPrize);
    }

    /**
     * Leaves the strings null and the numbers zero until the setters are called.
     */
    public Stakeholder() {
    }

    /**
     * Each read takes the next value written by writeToParcel. Swapping two reads of the same
     * type, for example the two doubles, silently exchanges their values instead of failing.
     */
    protected Stakeholder(Parcel in) {
        this.mName = in.readString();
        this.mUserStatus = in.readString();
        this.mStartTime = in.readString();
        this.mStatus = in.readInt();
        this.mDays = in.readInt();
        this.mLimit = in.readInt();
        this.mNum = in.readInt();
        this.mSignIn = in.readInt();
        this.mReachNum = in.readInt();
        this.mIfEnList = in.readInt();
        this.mTotalPrize = in.readDouble();
        this.mPrize = in.readDouble();
    }

    /**
     * Required by the Parcelable contract: Android calls createFromParcel when it unparcels a
     * Stakeholder, and newArray when it reads a typed array of them.
     */
    public static final Parcelable.Creator<Stakeholder> CREATOR = new Parcelable.Creator<Stakeholder>() {
        public Stakeholder createFromParcel(Parcel source) {
            return new Stakeholder(source);
        }

        public Stakeholder[] newArray(int size) {
            return new Stakeholder[size];
        }
    };
}
