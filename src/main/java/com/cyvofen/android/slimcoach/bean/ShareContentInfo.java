/*
 * Carries one post: the owner's account and profile texts, topic, title, content, counts, times,
 * cover picture and several integer flags. Values are filled through setters after the no-argument
 * constructor, and the object crosses Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor walk the fields in the same fixed sequence, so the two must change
 * together.
 */
package com.cyvofen.android.slimcoach.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微博主页内容实体
 */
public class ShareContentInfo implements Parcelable {

	/**
	 * 日志主人的用户名
	 */
	private String mAccount;

	/**
	 * 日志主人的头像地址
	 */
	private String mAvatar;

	/**
	 * 日志主人个性标签
	 */
	private String mManifesto;

	/**
	 * 日志主人用户的昵称
	 */
	private String mNickname;

	/**
	 * 日志主人的级别-Lv1黄金圈
	 */
	private String mLevel;

	/**
	 * 日志ID
	 */
	private String mBlogID;

	/**
	 * 话题名称
	 */
	private String mTopicName;

	/**
	 * 话题key
	 */
	private String mTopicKey;

	/**
	 * 日志标题
	 */
	private String mTitle;

	/**
	 * 浏览量
	 */
	private int mViews;

	/**
	 * 点赞量
	 */
	private int mGoods;

	/**
	 * 日志主人已点赞：1表示已被点赞；0表示未被点赞
	 */
	private int mIsGood;

	/**
	 * 创建时间
	 */
	private long mCreateTime;

	/**
	 * 当前用户最后一次点赞的时间
	 */
	private long mLastGoodTime;

	/**
	 * 封面照片
	 */
	private String mCoverPic;

	/**
	 * 封面标识  1为图片 0为非图片 2为视频
	 */
	private int mCoverPicFlag;

	/**
	 * 是否删除状态 1 删除不显示，0显示
	 */
	private int mDeleteStatus;


	/**
	 * 授权
	 * 0:无授权标志
	 * 1:橙色V
	 */
	private int prove;

	/**
	 * Holds the like-state value as given; no range check is made.
	 */
	public int getmIsGood() {
		return mIsGood;
	}

	public void setmIsGood(int mIsGood) {
		this.mIsGood = mIsGood;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	public String getManifesto() {
		return mManifesto;
	}

	public void setManifesto(String mManifesto) {
		this.mManifesto = mManifesto;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String mNickname) {
		this.mNickname = mNickname;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	public String getBlogID() {
		return mBlogID;
	}

	public void setBlogID(String mBlogID) {
		this.mBlogID = mBlogID;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getViews() {
		return mViews;
	}

	public void setViews(int mViews) {
		this.mViews = mViews;
	}

	public int getGoods() {
		return mGoods;
	}

	public void setGoods(int mGoods) {
		this.mGoods = mGoods;
	}

	public long getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(long mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public long getLastGoodTime() {
		return mLastGoodTime;
	}

	public void setLastGoodTime(long mLastGoodTime) {
		this.mLastGoodTime = mLastGoodTime;
	}

	public String getCoverPic() {
		return mCoverPic;
	}

	public void setCoverPic(String mCoverPic) {
		this.mCoverPic = mCoverPic;
	}

	/**
	 * mStatus is declared further down than its accessors, which Java allows for fields used
	 * inside methods.
	 */
	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	/**
	 * 该日志是否是有图片或音频：0表示文字日志 1表示有图日志 2:表示录音
	 */
	private int mStatus;

	public String getTopicName() {
		return mTopicName;
	}

	public void setTopicName(String mTopicName) {
		this.mTopicName = mTopicName;
	}

	public String getTopicKey() {
		return mTopicKey;
	}

	public void setTopicKey(String mTopicKey) {
		this.mTopicKey = mTopicKey;
	}

	public String getAccount() {
		return mAccount;
	}

	public void setAccount(String mAccount) {
		this.mAccount = mAccount;
	}

	/**
	 * 日志内容
	 */
	private String mContent;

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

	public int getCoverPicFlag() {
		return mCoverPicFlag;
	}

	public void setCoverPicFlag(int mCoverPicFlag) {
		this.mCoverPicFlag = mCoverPicFlag;
	}

	public int getDeleteStatus() {
		return mDeleteStatus;
	}

	public void setDeleteStatus(int mDeleteStatus) {
		this.mDeleteStatus = mDeleteStatus;
	}

	/**
	 * 是否是团科广告
	 */
	private boolean mIsIflytekAD;

	public boolean isIflytekAD() {
		return mIsIflytekAD;
	}

	public void setIflytekAD(boolean mIsIflytekAD) {
		this.mIsIflytekAD = mIsIflytekAD;
	}

	public int getProve() {
		return prove;
	}

	public void setProve(int prove) {
		this.prove = prove;
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel keeps no field names, so the reader depends only on this sequence: nine strings,
		// two ints, two longs, the cover string, three ints, the content string, the ad byte and
		// prove. Inserting or reordering a value here without the same change in the Parcel
		// constructor shifts every later value.
		dest.writeString(this.mAccount);
		dest.writeString(this.mAvatar);
		dest.writeString(this.mManifesto);
		dest.writeString(this.mNickname);
		dest.writeString(this.mLevel);
		dest.writeString(this.mBlogID);
		dest.writeString(this.mTopicName);
		dest.writeString(this.mTopicKey);
		dest.writeString(this.mTitle);
		dest.writeInt(this.mViews);
		dest.writeInt(this.mGoods);
		dest.writeLong(this.mCreateTime);
		dest.writeLong(this.mLastGoodTime);
		dest.writeString(this.mCoverPic);
		dest.writeInt(this.mCoverPicFlag);
		dest.writeInt(this.mStatus);
		dest.writeInt(this.mDeleteStatus);
		dest.writeString(this.mContent);
		// The boolean goes in as one byte, 1 for true and 0 for false.
		dest.writeByte(this.mIsIflytekAD ? (byte) 1 : (byte) 0);
		dest.writeInt(this.prove);
	}

	/**
	 * Empty constructor for building an instance field by field through setters.
	 */
	public ShareContentInfo() {
	}

	/**
	 * Reads in the order writeToParcel wrote; a read of the wrong type or at the wrong position
	 * misaligns everything after it.
	 */
	protected ShareContentInfo(Parcel in) {
		this.mAccount = in.readString();
		this.mAvatar = in.readString();
		this.mManifesto = in.readString();
		this.mNickname = in.readString();
		this.mLevel = in.readString();
		this.mBlogID = in.readString();
		this.mTopicName = in.readString();
		this.mTopicKey = in.readString();
		this.mTitle = in.readString();
		this.mViews = in.readInt();
		this.mGoods = in.readInt();
		this.mCreateTime = in.readLong();
		this.mLastGoodTime = in.readLong();
		this.mCoverPic = in.readString();
		this.mCoverPicFlag = in.readInt();
		this.mStatus = in.readInt();
		this.mDeleteStatus = in.readInt();
		this.mContent = in.readString();
		// Any nonzero byte turns back into true.
		this.mIsIflytekAD = in.readByte() != 0;
		this.prove = in.readInt();
	}

	/**
	 * Android rebuilds instances from a Parcel through this field, which must stay public, static
	 * and named CREATOR.
	 */
	public static final Creator<ShareContentInfo> CREATOR = new Creator<ShareContentInfo>() {
		public ShareContentInfo createFromParcel(Parcel source) {
			return new ShareContentInfo(source);
		}

		// Returns an array of nulls of the requested size, as Parcelable array unmarshalling
		// expects.
		public ShareContentInfo[] newArray(int size) {
			return new ShareContentInfo[size];
		}
	};
}
