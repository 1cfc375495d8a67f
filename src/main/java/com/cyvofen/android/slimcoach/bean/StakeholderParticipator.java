/*
 * Describes one person in a prize project: a display name, an avatar, an id, and int reach and
 * sign-in states. It passes between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor walk the same order, three strings then two ints, and CREATOR connects the
 * constructor to the framework. The key constants name these values beside the fields, and
 * toString prints every field.
 */
package com.cyvofen.android.slimcoach.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 有奖项目参与人
 */
public class StakeholderParticipator implements Parcelable {
    public static final String NAME = "nickname";//姓名
    public static final String AVATAR = "avatar";//头像
    public static final String SIGN_ID = "sign_id";//签到id
    public static final String REACH_STATUS = "reach_or_not";//达标状态
    public static final String SIGN_STATUS = "sign_or_not";//签到状态

    private String mName;
    private String mAvatar;
    private String mId;
    private int mReachStatus;
    private int mSignStatus;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getId() {
        return mId;
    }
    public void setId(String id) {
        mId = id;
    }

    public int getReachStatus() {
        return mReachStatus;
    }

    public void setReachStatus(int reachStatus) {
        this.mReachStatus = reachStatus;
    }

    public int getSignStatus() {
        return mSignStatus;
    }

    public void setSignStatus(int signStatus) {
        this.mSignStatus = signStatus;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor. The Parcel carries no
        // names, so a mismatch shifts every later value.
        dest.writeString(this.mName);
        dest.writeString(this.mAvatar);
        dest.writeString(this.mId);
        dest.writeInt(this.mReachStatus);
        dest.writeInt(this.mSignStatus);
    }

    public StakeholderParticipator() {
    }

    /**
     * Reads back in the order writeToParcel wrote: name, avatar, id, reach state, sign state.
     */
    protected StakeholderParticipator(Parcel in) {
        this.mName = in.readString();
        this.mAvatar = in.readString();
        this.mId = in.readString();
        this.mReachStatus = in.readInt();
        this.mSignStatus = in.readInt();
    }

    /**
     * Android calls createFromParcel to unparcel a participant and newArray when it reads a typed
     * array of them.
     */
    public static final Parcelable.Creator<StakeholderParticipator> CREATOR = new Parcelable.Creator<StakeholderParticipator>() {
        public StakeholderParticipator createFromParcel(Parcel source) {
            return new StakeholderParticipator(source);
        }

        public StakeholderParticipator[] newArray(int size) {
            return new StakeholderParticipator[size];
        }
    };

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints are printed bare, so a null name appears
        // as 'null'.
        return "StakeholderParticipator{" +
                "mName='" + mName + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mId='" + mId + '\'' +
                ", mReachStatus=" + mReachStatus +
                ", mSignStatus=" + mSignStatus +
                '}';
    }
}
