/*
 * An event that carries an ArrayList of ArticleTopic values; the concrete ArrayList type in the
 * constructor and accessors means callers cannot pass another List implementation.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ArticleTopic;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.ArrayList;

public class ArticleTopicEvent extends BaseForeEvent {
    private ArrayList<ArticleTopic> topics;

    public ArticleTopicEvent(boolean enabled, ArrayList<ArticleTopic> topics) {
        super(enabled);
        // The list is stored as given, not copied, so later changes to the caller's list show
        // through this event.
        this.topics = topics;
    }

    public ArrayList<ArticleTopic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<ArticleTopic> topics) {
        this.topics = topics;
    }
}
