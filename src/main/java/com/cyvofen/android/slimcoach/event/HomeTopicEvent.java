/*
 * Event carrying a TopicListBean. One constructor fills the list; the other only passes the
 * foreground and finished flags to BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class HomeTopicEvent extends BaseForeEvent {
    private TopicListBean topicList;

    public TopicListBean getTopicList() {
        return topicList;
    }

    public void setTopicList(TopicListBean topicList) {
        this.topicList = topicList;
    }

    public HomeTopicEvent(boolean userForeground, TopicListBean topicList) {
        super(userForeground);
        setTopicList(topicList);
    }

    /**
     * topicList stays null on this path, so only the other constructor gives events with a
     * payload.
     */
    public HomeTopicEvent(boolean userForeground, boolean finished) {
        super(userForeground, finished);
    }
}
