/*
 * Carries a list of OperationArticle items with a single flag passed to the base constructor.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

public class OperationTestArticleEvent extends BaseForeEvent {

    private List<OperationArticle> articles;

    public List<OperationArticle> getArticles() {
        return articles;
    }

    public void setArticles(List<OperationArticle> articles) {
        this.articles = articles;
    }

    /**
     * The list is stored as given; this is the only constructor.
     */
    public OperationTestArticleEvent(boolean finished, List<OperationArticle> articles) {
        super(finished);
        this.articles = articles;
    }
}
