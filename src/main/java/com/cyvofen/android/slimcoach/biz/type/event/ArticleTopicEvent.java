/*
 * Carries the circle's topic list with a success flag. No constructor here sets the offline flag,
 * and the list reference is stored as passed.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.ArticleTopic;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.ArrayList;

/**
 * 圈子-话题
 */
public class ArticleTopicEvent extends BaseForeEvent {

	private ArrayList<ArticleTopic> topics;

	public ArticleTopicEvent(boolean ok,
			ArrayList<ArticleTopic> topics) {
		super(ok);
		this.topics = topics;
	}

	public ArrayList<ArticleTopic> getTopics() {
		return topics;
	}

	public void setTopics(ArrayList<ArticleTopic> topics) {
		this.topics = topics;
	}

}
