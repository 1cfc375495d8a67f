/*
 * An event that carries an article's detail along with its id, or only a finished flag along with
 * the id.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ArticleInfoDetail;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ArticleInfoDetailEvent extends BaseForeEvent {
    private ArticleInfoDetail detail;

    /**
     * Set only by the constructors and exposed without a setter, so every event of this type keeps
     * the id it was built with.
     */
    private long articleId;

    public ArticleInfoDetailEvent(boolean enabled, ArticleInfoDetail detail, long articleId) {
        super(enabled);
        this.detail = detail;
        this.articleId = articleId;
    }

    /**
     * Leaves detail null, but articleId is still set so a handler can tell which article the flag
     * refers to.
     */
    public ArticleInfoDetailEvent(boolean enabled, boolean isFinish, long articleId) {
        super(enabled);
        this.setFinished(isFinish);
        this.articleId = articleId;
    }

    public long getArticleId() {
        return articleId;
    }

    public ArticleInfoDetail getDetail() {
        return detail;
    }

    public void setDetail(ArticleInfoDetail detail) {
        this.detail = detail;
    }
}
