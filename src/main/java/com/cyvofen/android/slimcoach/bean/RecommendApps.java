/*
 * Describes one recommended app: its numeric id, name, description, separate Android and iOS link
 * strings, an image address and an update time kept as text. It implements Serializable so it can
 * be passed as a serialized object, and every member is a plain accessor with no checks.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * APP推荐
 */
public class RecommendApps implements Serializable{
	/**	推荐的App唯一id*/
	private int mLongId;
	/**	App名称*/
	private String mName;
	/**	App描述*/
	private String mDescription;
	/**	App Android 端applink*/
	private String mDownloadUrl;
	/**	App iOS 端applink*/
	private String mIosDownloadUrl;
	/**	APP图片地址*/
	private String mImagePath;
	/**	更新时间*/
	private String mUpdateTime;
	
	
	public int getLongId() {
		return mLongId;
	}
	public void setLongId(int longId) {
		mLongId = longId;
	}
	public String getImagePath() {
		return mImagePath;
	}
	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}
	/**
	 * The iOS link is stored next to the Android one; the class does not pick between them, so
	 * callers choose the getter that fits the platform.
	 */
	public String getIosDownloadUrl() {
		return mIosDownloadUrl;
	}
	public void setIosDownloadUrl(String iosDownloadUrl) {
		mIosDownloadUrl = iosDownloadUrl;
	}
	public String getDownloadUrl() {
		return mDownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}
	public String getUpdateTime() {
		return mUpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		mUpdateTime = updateTime;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		mDescription = description;
	}
	
}
