/*
 * Models a community group: identity, name, icon, description, member and post counts, type, help
 * count, creation time, rank, a joined flag and two picture strings. The string constants are the
 * key names paired with these fields, and toString prints a subset of them.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * 群组
 */
public class Group implements Serializable {

    /**
     * GID maps to "id" while the field is mGid; NUMS maps to "member_nums" for mNums, and
     * CREATE_TIME uses the short key "ctime".
     */
    public static final String GID = "id";
    public final static String NUMS = "member_nums";
    public final static String NAME = "name";
    public final static String DESC = "description";
    public final static String ICON_URL = "icon";
    public final static String TYPE = "type";
    public final static String CREATE_TIME = "ctime";
    public final static String IS_ADD = "is_add";
    public final static String POST_NUMS = "post_nums";
    public final static String HELP_NUMS = "help_nums"; //小组助人活动数
    public final static String RANK = "rank";
    public final static String PIC_0 = "pic_0";
    public final static String PIC_1 = "pic_1";
    /**
     * TYPE_ADD is a fixed String in the same String form as mType, so it can be compared with
     * getType() using equals.
     */
    public final static String TYPE_ADD = "9999";

    private String mGid;
    private String mName;
    private String mIconUrl;
    private String mDescription;
    /**
     * mNums and mPostNums are ints while mHelpNums and mCreateTime are longs, so all four read as
     * 0 before they are set.
     */
    private int mNums;
    private int mPostNums;
    private String mType;
    private long mHelpNums;
    private long mCreateTime; //创建时间
    private String mRank;
    private boolean mIsAdd;
    private String pic_0;
    private String pic_1;

    @Override
    public String toString() {
        // The text covers id, name, icon, member count, type, joined flag and help count, one
        // "name:value" pair per line; description, post count, creation time, rank and both
        // pictures are left out.
        return
                "mGid:" + mGid + "\n" +
                        "mName:" + mName + "\n" +
                        "mIconUrl:" + mIconUrl + "\n" +
                        "mNums:" + mNums + "\n" +
                        "mType:" + mType + "\n" +
                        "mIsAdd:" + mIsAdd + "\n" +
                        "mHelpNums:" + mHelpNums;
    }

    public long getHelpNums() {
        return mHelpNums;
    }

    public void setHelpNums(long helpNums) {
        mHelpNums = helpNums;
    }

    public String getGid() {
        return mGid;
    }

    public void setGid(String id) {
        mGid = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getNums() {
        return mNums;
    }

    public void setNums(int nums) {
        mNums = nums;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    /**
     * Getter is named getIsAdd rather than isAdd; it returns false until setIsAdd(true) is called.
     */
    public boolean getIsAdd() {
        return mIsAdd;
    }

    public void setIsAdd(boolean isAdd) {
        mIsAdd = isAdd;
    }

    public int getPostNums() {
        return mPostNums;
    }

    public void setPostNums(int postNums) {
        mPostNums = postNums;
    }

    public String getRank() {
        return mRank;
    }

    public void setRank(String rank) {
        mRank = rank;
    }

    public String getPic_1() {
        return pic_1;
    }

    public void setPic_1(String pic_1) {
        this.pic_1 = pic_1;
    }

    public String getPic_0() {
        return pic_0;
    }

    public void setPic_0(String pic_0) {
        this.pic_0 = pic_0;
    }
}
