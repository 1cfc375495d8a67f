/*
 * Builds a favourite-food record, set once through the constructor with no accessors.
 */
package com.cyvofen.android.slimcoach.bean;

/**
 * 上传到服务器的食物收藏: {"create_time":..,"name":..,"nid":..,"desc":热量,"url":图标}
 */
public class FavoritesFood implements java.io.Serializable {

	private long create_time;
	private String name;
	private long nid;
	private String desc;
	private String url;

	public FavoritesFood(long createTime, String name, long nid, String calorie, String logo) {
		this.create_time = createTime;
		this.name = name;
		this.nid = nid;
		// The calorie argument goes into desc, and logo goes into url.
		this.desc = calorie;
		this.url = logo;
	}
}
