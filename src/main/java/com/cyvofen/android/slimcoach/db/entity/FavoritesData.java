package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

/**
 * 收藏。greenDAO entity of table favorites_data (db.dao.FavoritesDataDao). The fields follow the columns
 * in order: title is the key (type + id, FAVTYPE_NID), author the account, cover the favorite type,
 * savedTime the item id (NID), updateTime the create time, url the name, summary and category the food
 * url and description, tag and source the article url and type, userId the sync time.
 */
public class FavoritesData implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private String author;
	private String cover;
	private long savedTime;
	private long updateTime;
	private String url;
	private String summary;
	private String category;
	private String tag;
	private String source;
	private Long userId;

	public FavoritesData() {
	}

	public FavoritesData(Long id, String title, String author, String cover, long savedTime, long updateTime, String url, String summary, String category, String tag, String source, Long userId) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.cover = cover;
		this.savedTime = savedTime;
		this.updateTime = updateTime;
		this.url = url;
		this.summary = summary;
		this.category = category;
		this.tag = tag;
		this.source = source;
		this.userId = userId;
	}

	/** The favorite item's id (NID). */
	public long getItemId() {
		return savedTime;
	}

	public String getName() {
		return url;
	}

	/** The article type of an article favorite. */
	public String getType() {
		return source;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public long getSavedTime() {
		return savedTime;
	}

	public void setSavedTime(long savedTime) {
		this.savedTime = savedTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
