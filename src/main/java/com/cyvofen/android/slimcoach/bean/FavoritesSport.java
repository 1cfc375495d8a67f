/*
 * Builds a favourite-sport record holding a creation time, a name and a numeric nid, all set only
 * by the constructor.
 */
package com.cyvofen.android.slimcoach.bean;

/**
 * 上传到服务器的运动收藏: {"create_time":..,"name":..,"nid":..}
 */
public class FavoritesSport implements java.io.Serializable {

	private long create_time;
	private String name;
	private long nid;

	public FavoritesSport(long createTime, String name, long nid) {
		this.create_time = createTime;
		this.name = name;
		this.nid = nid;
	}
}
