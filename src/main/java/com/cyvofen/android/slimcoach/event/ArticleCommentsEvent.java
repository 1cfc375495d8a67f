/*
 * An event for one page of article comments that carries the list, its page number and a
 * timestamp; a second constructor reports only a finished flag plus the timestamp.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ArticleComment;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class ArticleCommentsEvent extends BaseForeEvent {
    private List<ArticleComment> comments;
    private int pageNo;
    /**
     * Set by both constructors, so it is present even when comments and pageNo are not.
     */
    private long timestamp;

    public ArticleCommentsEvent(boolean enabled, List<ArticleComment> comments, int pageNo, long timestamp) {
        super(enabled);
        this.comments = comments;
        this.pageNo = pageNo;
        this.timestamp = timestamp;
    }

    /**
     * Leaves comments null and pageNo at 0, so handlers must check comments for null before
     * iterating over it.
     */
    public ArticleCommentsEvent(boolean enabled, boolean isFinish, long timestamp) {
        super(enabled);
        this.setFinished(isFinish);
        this.timestamp = timestamp;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<ArticleComment> getComments() {
        return comments;
    }

    public void setComments(List<ArticleComment> comments) {
        this.comments = comments;
    }
}
