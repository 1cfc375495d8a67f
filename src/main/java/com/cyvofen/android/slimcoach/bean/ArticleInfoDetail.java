/*
 * Serializable full view of one article. It holds the title, topic name and key, a cover picture
 * string, the body as ArticlePartInfo parts, the author's nickname, avatar, manifesto and level, a
 * blog id, ctime, the counts goods, is_good and views, and a url. It only stores values; getters
 * return the same objects they were given, with no copy or check.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.List;

import java.util.ArrayList;

public class ArticleInfoDetail implements java.io.Serializable {

	private String title;
	private String topic_name;
	private long goods;
	/**
	 * is_good is a long, not a boolean, so it can hold any value and not only 0 or 1.
	 */
	private long is_good;
	private String cover_pic;
	/**
	 * Holds the same part type as ArticleInfo's list, so a summary's parts can be set here without
	 * conversion.
	 */
	private ArrayList<ArticlePartInfo> body;
	private String nickname;
	private String blogid;
	/**
	 * ctime is kept as text, unlike the numeric counters, so no date format is enforced.
	 */
	private String ctime;
	private long views;
	private String avatar;
	private String manifesto;
	private String level;
	private String topic_key;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public long getGoods() {
		return goods;
	}

	public void setGoods(long goods) {
		this.goods = goods;
	}

	public long getIs_good() {
		return is_good;
	}

	public void setIs_good(long is_good) {
		this.is_good = is_good;
	}

	public String getCover_pic() {
		return cover_pic;
	}

	public void setCover_pic(String cover_pic) {
		this.cover_pic = cover_pic;
	}

	public ArrayList<ArticlePartInfo> getBody() {
		return body;
	}

	public void setBody(ArrayList<ArticlePartInfo> body) {
		this.body = body;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBlogid() {
		return blogid;
	}

	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public long getViews() {
		return views;
	}

	public void setViews(long views) {
		this.views = views;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getManifesto() {
		return manifesto;
	}

	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTopic_key() {
		return topic_key;
	}

	public void setTopic_key(String topic_key) {
		this.topic_key = topic_key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
