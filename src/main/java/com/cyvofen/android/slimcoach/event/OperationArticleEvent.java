/*
 * Carries an operation article along with a title and subtitle. On the other path only the two
 * strings are set.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class OperationArticleEvent extends BaseForeEvent {

    private OperationArticle article;
    private String title;
    private String subtitle;

    public OperationArticle getArticle() {
        return article;
    }

    public void setArticle(OperationArticle article) {
        this.article = article;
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

    /**
     * Setters run after the base constructor, so all three fields come from the arguments.
     */
    public OperationArticleEvent(boolean finished, OperationArticle article, String title, String subtitle) {
        super(finished);
        setArticle(article);
        setTitle(title);
        setSubtitle(subtitle);
    }


    /**
     * article stays null here, but title and subtitle are still set, so they can be shown without
     * an article.
     */
    public OperationArticleEvent(boolean finished, String title, String subtitle) {
        super(finished);
        setTitle(title);
        setSubtitle(subtitle);
    }
}
