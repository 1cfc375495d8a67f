/*
 * Holds one service entry: a name, link and image addresses, type and id strings, two detail texts
 * and a flag, each set and read through plain accessors. sSupportTypes lists the type strings
 * counted as supported. The other constants are fixed key and type strings.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 服务中心实体类
 * 
 */
public class ServiceInfo implements Serializable {

	/**
	 * 服务商名字
	 */
	private String mName;

	/**
	 * 外链地址
	 */
	private String mUrl;

	/**
	 * 服务图片地址
	 */
	private String mImageUrl;

	/**
	 * 服务分类
	 */
	private String mType;

	/**
	 * 分类id
	 */
	private String mNid;

	/**
	 * 细分ID
	 */
	private String mId;

	/**
	 * 细分类别说明
	 */
	private String mDetail1;

	/**
	 * 公益
	 */
	private String mDetail2;

	/**
	 * 团科是否开启
	 */
	private boolean mIsIflytek;

	/**
	 * 支持的服务类型
	 */
	public static final List<String> sSupportTypes = Arrays.asList("pkinfo", "url", "share", "post", "lizhi", "ydtj", "jfzs");

	/**
	 * TYPE_PK, TYPE_SHARE, TYPE_POST and TYPE_URL all also appear in sSupportTypes. That list
	 * comes from Arrays.asList, so it is fixed-size and add or remove throws
	 * UnsupportedOperationException.
	 */
	public static final String TYPE_PK = "pkinfo";

	public static final String TYPE_SHARE = "share";

	public static final String TYPE_POST = "post";

	/**
	 * 通用服务类型
	 */
	public static final String TYPE_URL = "url";

	public static final String NAME = "name";
	public static final String ID = "id";

	public static final String IMAGE = "image";

	public static final String TYPE = "type";

	public static final String DETAIL_1 = "detail1";

	public static final String DETAIL_2 = "detail2";

	public static final String NID = "nid";

	public static final String START_DAY = "day_on";

	public static final String END_DAY = "day_off";

	public static final String COMMERCE_TYPE = "commerce_type";

	public static final String COMMERCE_NOTICE = "notice";

	public static final String COMMERCE_FOCUS = "focus";

	/**
	 * PAGE_SHARE has the same value as TYPE_SHARE, so comparing strings cannot tell the two
	 * constants apart.
	 */
	public static final String PAGE_SHARE = "share";

	public static final String PAGE_FLOAT_INDEX = "index";

	public static final String PAGE_FLOAT_EXPLORE = "explore";

	public static final String ADDR = "addr";

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public String getType() {
		return mType;
	}

	/**
	 * The value is stored without being checked against sSupportTypes.
	 */
	public void setType(String mType) {
		this.mType = mType;
	}

	public String getNid() {
		return mNid;
	}

	public void setNid(String mNid) {
		this.mNid = mNid;
	}

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getDetail1() {
		return mDetail1;
	}

	public void setDetail1(String mDetail1) {
		this.mDetail1 = mDetail1;
	}

	public String getDetail2() {
		return mDetail2;
	}

	public void setDetail2(String mDetail2) {
		this.mDetail2 = mDetail2;
	}

	/**
	 * Returns the flag as held; a new instance starts with false.
	 */
	public boolean isIflytek() {
		return mIsIflytek;
	}
}
