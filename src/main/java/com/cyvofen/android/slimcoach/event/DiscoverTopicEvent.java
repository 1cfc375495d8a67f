/*
 * An event that carries a TopicListBean, or only the enabled and finished flags passed to
 * BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class DiscoverTopicEvent extends BaseForeEvent {
    private TopicListBean topicList;

    public TopicListBean getTopicList() {
        return topicList;
    }

    public void setTopicList(TopicListBean topicList) {
        this.topicList = topicList;
    }

    public DiscoverTopicEvent(boolean enabled, TopicListBean topicList) {
        super(enabled);
        this.setTopicList(topicList);
    }

    /**
     * topicList stays null on this path, so handlers should test it before reading it.
     */
    public DiscoverTopicEvent(boolean enabled, boolean isFinished) {
        super(enabled, isFinished);
    }

}
