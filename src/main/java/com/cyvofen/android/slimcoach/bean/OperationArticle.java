/*
 * Describes one article shown in the app, holding titles, ids, image and content addresses, counts
 * and a display style code, and implements Serializable so instances and subclasses can be passed
 * as serialized objects. The four-argument constructor fills only the id, title, content address
 * and type; everything else keeps Java defaults, apart from the show type, which starts at 5. No
 * setter validates its input.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * 	全局文章表
 */
public class OperationArticle implements Serializable {
	/**	文章标题*/
	private String mTitle;
	/**	副标题*/
	private String mSubtitle;
	/**	评分*/
	private int mStar;
	/**	文章ID*/
	private String mNid;
	/**	未选中时的icon*/
	private String mIconUnselected;
	/**	选中时的icon*/
	private String mIconSelected;
	/**	文章展示地址*/
	private String mContentUrl;
	/**	所属Module的名字*/
	private String mModuleName;
	/**	文章类型*/
	private String mType;
	/**	更新时间*/
	private Long mUpdateTime;
	/**	文章时间*/
	private String mDate;
	/**	阅读数*/
	private int mPv;
	/**	封面图片地址*/
	private String mBigImage;
	/**	首页图片地址*/
	private String mSmallImage;

	/**
	 * 展示类型
	 * 	1：单张图片样式
	 * 	2：二拼图片样式
	 * 	3：三拼图片样式
	 * 	4：图片中夹杂标题样式
	 * 	5：（默认）左边文字，右边图片样式
	 */
	private int mShowType = 0x5;
	
	/**
	 * Defaults to false; nothing in this class changes it except its setter.
	 */
	private boolean mIsIflytekAD;
		
	public OperationArticle(){}
	
	/**
	 * Converts the numeric id to text, so an nid of 42 is stored and returned by getNid as "42";
	 * the explicit super() runs Object's constructor and adds nothing.
	 */
	public OperationArticle(long nid, String title, String contentUrl,
			String type) {
		super();
		mNid = String.valueOf(nid);
		mTitle = title;
		mContentUrl = contentUrl;
		mType = type;
	}

	
	public String getNid() {
		return mNid;
	}

	public void setNid(String nid) {
		mNid = nid;
	}
	
		
	/**
	 * Returns a boxed Long that stays null until set; assigning it straight to a long while unset
	 * throws NullPointerException.
	 */
	public Long getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(Long updateTime) {
		mUpdateTime = updateTime;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getIconUnselected() {
		return mIconUnselected;
	}

	public void setIconUnselected(String iconUnselected) {
		mIconUnselected = iconUnselected;
	}

	public String getIconSelected() {
		return mIconSelected;
	}

	public void setIconSelected(String iconSelected) {
		mIconSelected = iconSelected;
	}

	public String getContentUrl() {
		return mContentUrl;
	}

	public void setContentUrl(String contentUrl) {
		mContentUrl = contentUrl;
	}

	public String getModuleName() {
		return mModuleName;
	}

	public void setModuleName(String moduleName) {
		mModuleName = moduleName;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public int getPv() {
		return mPv;
	}

	public void setPv(int pv) {
		mPv = pv;
	}


	public String getBigImage() {
		return mBigImage;
	}

	public void setBigImage(String bigImage) {
		mBigImage = bigImage;
	}

	public String getSmallImage() {
		return mSmallImage;
	}

	public void setSmallImage(String smallImage) {
		mSmallImage = smallImage;
	}

	public int getShowType() {
		return mShowType;
	}


	/**
	 * Accepts any int; values outside the documented 1 to 5 styles are stored as given.
	 */
	public void setShowType(int showType) {
		mShowType = showType;
	}


	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String subtitle) {
		mSubtitle = subtitle;
	}
	
	
	public int getStar() {
		return mStar;
	}

	public void setStar(int star) {
		mStar = star;
	}

	public boolean isIflytekAD() {
		return mIsIflytekAD;
	}

	public void setIflytekAD(boolean isIflytekAD) {
		mIsIflytekAD = isIflytekAD;
	}

}
