/*
 * Holds one message box item: an id, a title, a subtitle, the content, a read flag, a publish time
 * and several descriptive text fields. Every field is a boxed or reference type, so each one can
 * be null until it is set.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

/**
 * 消息盒子的消息。greenDAO entity of table MESSAGE_BOX_NEWS.
 */
public class MessageBoxNews implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private String subtitle;
	private String content;
	/**
	 * A Boolean rather than a boolean, so null (unknown) is distinct from false.
	 */
	private Boolean read;
	/**
	 * A boxed Long, so a missing publish time is null rather than 0.
	 */
	private Long publishTime;
	private String category;
	private String summary;
	private String tag;
	private String source;
	private String cover;
	private String author;
	private String link;

	public MessageBoxNews() {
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

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the Boolean object itself; assigning a null result to a primitive boolean throws a
	 * NullPointerException.
	 */
	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}

	public Long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Long publishTime) {
		this.publishTime = publishTime;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
