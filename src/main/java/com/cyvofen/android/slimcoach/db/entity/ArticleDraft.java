package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

/**
 * 文章草稿。greenDAO entity of table article_draft (db.dao.ArticleDraftDao). The fields follow the columns
 * in order: title is the account, author the avatar, summary the nickname, content the manifesto,
 * cover the level, source the blog id, type the topic id, url the topic name, tag the title, ext the
 * cover picture, status the cover flag, publishDate the article content, sort and readCount the good
 * and view counts, version the status, remark the date and extra the create time.
 */
public class ArticleDraft implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String title;
	private String author;
	private String summary;
	private String content;
	private String cover;
	private String source;
	private Integer type;
	private String url;
	private String tag;
	private String ext;
	private Integer status;
	private String publishDate;
	private Integer sort;
	private Integer readCount;
	private Integer version;
	private String remark;
	private String extra;

	public ArticleDraft() {
	}

	public ArticleDraft(Long id, String title, String author, String summary, String content, String cover, String source, Integer type, String url, String tag, String ext, Integer status, String publishDate, Integer sort, Integer readCount, Integer version, String remark, String extra) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.summary = summary;
		this.content = content;
		this.cover = cover;
		this.source = source;
		this.type = type;
		this.url = url;
		this.tag = tag;
		this.ext = ext;
		this.status = status;
		this.publishDate = publishDate;
		this.sort = sort;
		this.readCount = readCount;
		this.version = version;
		this.remark = remark;
		this.extra = extra;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getReadCount() {
		return readCount;
	}

	public void setReadCount(Integer readCount) {
		this.readCount = readCount;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
