/*
 * Holds one exercise record: id, category, name, descriptions, picture and video addresses, a METs
 * value and notice texts. The string constants are key names that line up with these fields.
 * Values go in through setters. getNeedTime is the one accessor that converts, parsing the stored
 * text into whole minutes and reporting failures through LogUtils.
 */
package com.cyvofen.android.slimcoach.bean;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.LogUtils;

import java.io.Serializable;

public class SportDetail implements Serializable {

	/**
	 * Log tag; getSimpleName gives the bare class name.
	 */
	public static final String TAG = SportDetail.class.getSimpleName();

	public static final String ID = "id";

	public static final String TYPE_ID = "type_id";

	public static final String EFFECT = "effect";

	public static final String TYPE_NAME = "type_name";

	public static final String NAME = "name";

	public static final String LABOR_DESCRIPTION = "labor_desc";

	public static final String INDEX_PICTURE = "index_pic";

	public static final String METS = "mets";

	public static final String UNIT = "unit";

	public static final String NEED_TIME = "need_time";

	public static final String VIDEO_URL = "video";

	public static final String VIDEO_IFRAME_CODE = "shipin_iframe";

	public static final String ACTION_PICTURE = "act_pic";

	public static final String ACTION_DESCRIPTION = "act_desc";

	public static final String NOTICE_TITLE = "notice_title";

	public static final String NOTICE_DESCRIPTION = "notice_desc";

	/**
	 * 主键ID
	 */
	private Long mId;

	/**
	 * 所属分类ID
	 */
	private int mTypeId;

	/**
	 * 所属分类名
	 */
	private String mTypeName;

	/**
	 * 运动名称
	 */
	private String mName;

	/**
	 * 运动介绍
	 */
	private String mLaborDescription;

	/**
	 * 运动图片地址
	 */
	private String mIndexPicture;

	/**
	 * 代谢当量(METs)
	 */
	private double mMets;

	private int mUnit;

	public int getTypeId() {
		return mTypeId;
	}

	public void setTypeId(int typeId) {
		this.mTypeId = typeId;
	}

	public String getTypeName() {
		return mTypeName;
	}

	public void setTypeName(String typeName) {
		this.mTypeName = typeName;
	}

	/**
	 * 单次运动最低需时, 分钟为单位
	 */
	private String mNeedTime;

	/**
	 * 运动视频地址
	 */
	private String mVideoUrl;

	private String mEffect;

	private String mActionPicture;

	private String mActionDescription;

	private String mNoticeTitle;

	private String mNoticeDescription;

	private String mVideoIframeCode;

	/**
	 * mId is a boxed Long, so it may be null; unboxing a null result throws NullPointerException.
	 */
	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getLaborDescription() {
		return mLaborDescription;
	}

	public void setLaborDescription(String laborDescription) {
		this.mLaborDescription = laborDescription;
	}

	public String getIndexPicture() {
		return mIndexPicture;
	}

	public void setIndexPicture(String indexPicture) {
		this.mIndexPicture = indexPicture;
	}

	/**
	 * METs is a double here, while SportInfo keeps it as a String.
	 */
	public double getMets() {
		return mMets;
	}

	public void setMets(double mets) {
		this.mMets = mets;
	}

	public int getUnit() {
		return mUnit;
	}

	public void setUnit(int unit) {
		this.mUnit = unit;
	}

	/**
	 * Parses mNeedTime with Integer.valueOf. Text such as "30" gives 30. Null, an empty string,
	 * "30.5", " 30" or a value beyond int range throw NumberFormatException, which is logged and
	 * reported, and then 0 is returned.
	 */
	public int getNeedTime() {
		int needTime = 0;
		try {
			needTime = Integer.valueOf(mNeedTime);
		} catch (NumberFormatException e) {
			// The message carries mId so the failing record can be found; a null id prints as
			// null.
			LogUtils.logAndReport(AppRoot.getContext(), TAG, "getNeedTime(" + mId + ")", e);
		}
		return needTime;
	}

	/**
	 * Stored as text with no check; a bad value only shows up when getNeedTime is called.
	 */
	public void setNeedTime(String needTime) {
		this.mNeedTime = needTime;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.mVideoUrl = videoUrl;
	}

	public String getEffect() {
		return mEffect;
	}

	public void setEffect(String effect) {
		this.mEffect = effect;
	}

	public String getActionPicture() {
		return mActionPicture;
	}

	public void setActionPicture(String actionPicture) {
		this.mActionPicture = actionPicture;
	}

	public String getActionDescription() {
		return mActionDescription;
	}

	public void setActionDescription(String actionDescription) {
		this.mActionDescription = actionDescription;
	}

	public String getNoticeTitle() {
		return mNoticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.mNoticeTitle = noticeTitle;
	}

	public String getNoticeDescription() {
		return mNoticeDescription;
	}

	public void setNoticeDescription(String noticeDescription) {
		this.mNoticeDescription = noticeDescription;
	}

	public String getVideoIframeCode() {
		return mVideoIframeCode;
	}

	public void setVideoIframeCode(String videoIframeCode) {
		this.mVideoIframeCode = videoIframeCode;
	}
}
