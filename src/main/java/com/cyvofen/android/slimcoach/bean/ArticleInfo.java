/*
 * Serializable article summary holding a title, a topic name, a topic URL and the body as a list
 * of ArticlePartInfo parts. getArticlePartInfoList returns the stored list itself, so changes a
 * caller makes to it show up in this object.
 */
package com.cyvofen.android.slimcoach.bean;

import java.util.ArrayList;

public class ArticleInfo implements java.io.Serializable {

	private String title;
	private String topic;
	private ArrayList<ArticlePartInfo> articlePartInfoList;
	private String topicUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public ArrayList<ArticlePartInfo> getArticlePartInfoList() {
		return articlePartInfoList;
	}

	public void setArticlePartInfoList(ArrayList<ArticlePartInfo> articlePartInfoList) {
		this.articlePartInfoList = articlePartInfoList;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}

}
