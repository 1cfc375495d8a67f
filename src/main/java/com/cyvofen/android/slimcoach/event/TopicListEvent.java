/*
 * Paged list result of TopicListBean.DataBean items; the class adds no fields of its own.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.biz.base.BaseListCacheForeEvent;

import java.util.ArrayList;

/**
 * 获取话题列表
 */
public class TopicListEvent extends BaseListCacheForeEvent<TopicListBean.DataBean> {


    /**
     * Five-argument form that forwards everything, including the item list, to the superclass.
     */
    public TopicListEvent(boolean isLoadSucc, boolean isFinish, long nextPage, long hasNextPage, ArrayList<TopicListBean.DataBean> lists) {
        super(isLoadSucc, isFinish, nextPage, hasNextPage, lists);
    }

    /**
     * Form with no list: the flags, has-next-page and the from-cache flag are forwarded.
     */
    public TopicListEvent(boolean isLoadSucc, boolean isFinish, long hasNextPage, boolean fromCache) {
        super(isLoadSucc, isFinish, hasNextPage, fromCache);
    }

}
