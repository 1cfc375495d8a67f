/*
 * Event that carries an article's title and content, a published flag, and a result flag sent to
 * setSuccess. One constructor sets all of them, and setters can change the payload afterwards.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @brief 发布文章Event
 */
public class UploadArticleEvent extends BaseForeEvent {
    /**
     * The published flag is held apart from the result flag, and nothing keeps the two consistent,
     * so readers must decide which one to check.
     */
    private boolean published;
    private String title;
    private String content;

    public UploadArticleEvent(boolean isForeground, boolean published, String title, String content,boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
        this.published = published;
        this.title = title;
        this.content=content;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
