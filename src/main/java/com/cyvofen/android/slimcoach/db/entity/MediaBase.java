/*
 * Holds one media row: a type, an mid, a version, a sort position, a URL, a local path, an update
 * time and a remark, added to the fields inherited from Base.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 媒体文件：one row of slim.db table media (db.impl.MediaDao).
 */
public class MediaBase extends Base {
	private static final long serialVersionUID = 1L;

	private int type;
	private int mid;
	private int version;
	private int sort;
	/**
	 * url and path are two separate fields, and this class does not keep them in step with each
	 * other.
	 */
	private String url;
	private String path;
	/**
	 * A primitive long, so an unset update time is 0.
	 */
	private long updateTime;
	/**
	 * remark1 is a field of this class, separate from any remark field in Base.
	 */
	private String remark1;

	public MediaBase() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

}
