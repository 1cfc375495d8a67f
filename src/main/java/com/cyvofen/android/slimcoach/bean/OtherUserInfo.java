/*
 * Bundles a user's profile, level, counters, food and sport records and schemes so they can travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * fields in exactly the same order, because a Parcel is read back by position; adding or
 * reordering a field on one side without the other shifts every later value. The user and scheme
 * objects go through Java serialization, while the record lists are written as Parcel lists.
 */
package com.cyvofen.android.slimcoach.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;

import java.util.ArrayList;

public class OtherUserInfo implements Parcelable{
	private User mUser;
	private String mLevel;
	private int mBlogNum;
	/**	关注数*/
	private int mRecv;
	/**	粉丝数*/
	private int mSend;
	/**	运动方案记录*/
	private ArrayList<Record> mSportRecords;
	/**	饮食方案记录*/
	private ArrayList<Record> mFoodRecords;
	/** 饮食方案*/
	private SchemeRecord mFoodScheme;
	/** 运动方案*/
	private SchemeRecord mSportScheme;
	
	
	
	public OtherUserInfo() {
		super();
	}
	public User getUser() {
		return mUser;
	}
	public void setUser(User user) {
		mUser = user;
	}
	public String getLevel() {
		return mLevel;
	}
	public void setLevel(String level) {
		mLevel = level;
	}
	public int getBlogNum() {
		return mBlogNum;
	}
	public void setBlogNum(int blogNum) {
		mBlogNum = blogNum;
	}
	public int getRecv() {
		return mRecv;
	}
	public void setRecv(int recv) {
		mRecv = recv;
	}
	public int getSend() {
		return mSend;
	}
	public void setSend(int send) {
		mSend = send;
	}
	public ArrayList<Record> getSportRecords() {
		return mSportRecords;
	}
	public void setSportRecords(ArrayList<Record> sportRecords) {
		mSportRecords = sportRecords;
	}
	public ArrayList<Record> getFoodRecords() {
		return mFoodRecords;
	}
	public void setFoodRecords(ArrayList<Record> foodRecords) {
		mFoodRecords = foodRecords;
	}
	public SchemeRecord getFoodScheme() {
		return mFoodScheme;
	}
	public void setFoodScheme(SchemeRecord foodScheme) {
		mFoodScheme = foodScheme;
	}
	public SchemeRecord getSportScheme() {
		return mSportScheme;
	}
	public void setSportScheme(SchemeRecord sportScheme) {
		mSportScheme = sportScheme;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: user, level, three ints, sport list, food list, food
		// scheme, sport scheme; the Parcel constructor reads in this same order.
		dest.writeSerializable(mUser);
		dest.writeString(mLevel);
		dest.writeInt(mBlogNum);
		dest.writeInt(mRecv);
		dest.writeInt(mSend);
		dest.writeList(mSportRecords);
		dest.writeList(mFoodRecords);
		dest.writeSerializable(mFoodScheme);
		dest.writeSerializable(mSportScheme);
	}
	/**
	 * Android looks up this static CREATOR field by name to rebuild instances, so it must stay
	 * public, static and named CREATOR.
	 */
	public static final Creator<OtherUserInfo> CREATOR = new Creator<OtherUserInfo>() {
        @Override
        public OtherUserInfo createFromParcel(Parcel in) {
            return new OtherUserInfo(in);
        }

        @Override
        public OtherUserInfo[] newArray(int size) {
            return new OtherUserInfo[size];
        }
    };

    protected OtherUserInfo(Parcel in) {
        mUser = (User)in.readSerializable();
        mLevel = in.readString();
        mBlogNum = in.readInt();
        mRecv = in.readInt();
        mSend = in.readInt();
        // A new list is allocated before readList fills it, so the record lists read back are
        // always fresh ArrayList objects; Record's class loader lets the list elements be
        // resolved.
        mSportRecords = new ArrayList<Record>();
        in.readList(mSportRecords, Record.class.getClassLoader());
		mFoodRecords = new ArrayList<Record>();
        in.readList(mFoodRecords, Record.class.getClassLoader());
		mFoodScheme = (SchemeRecord)in.readSerializable();
		mSportScheme = (SchemeRecord)in.readSerializable();
    }
	
	
}
