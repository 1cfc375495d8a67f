/*
 * Builds a favourite-article record whose five fields are set once in the constructor and have no
 * accessors.
 */
package com.cyvofen.android.slimcoach.bean;

/**
 * 上传到服务器的资讯收藏: {"create_time":..,"name":标题,"nid":..,"type":..,"url":..}
 */
public class FavoritesArticle implements java.io.Serializable {

	private long create_time;
	private String name;
	private String nid;
	private String type;
	private String url;

	public FavoritesArticle(long createTime, String title, String nid, String type, String picType) {
		this.create_time = createTime;
		this.name = title;
		this.nid = nid;
		this.type = type;
		// The picType argument is stored in the url field.
		this.url = picType;
	}
}
