/*
 * Holds one search category's type, name, image address and create time on top of what Base
 * carries, with plain getters and setters that store and return values unchanged.
 */
package com.cyvofen.android.slimcoach.db.entity;

/**
 * 搜索分类：one row of slim.db table search_categry (db.impl.SearchCategryDao).
 */
public class SearchCategry extends Base {
	private static final long serialVersionUID = 1L;

	/**
	 * An int code; no range is checked.
	 */
	private int categryType;
	private String name;
	private String imgUrl;
	private long createTime;

	public SearchCategry() {
	}

	public int getCategryType() {
		return categryType;
	}

	public void setCategryType(int categryType) {
		this.categryType = categryType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
