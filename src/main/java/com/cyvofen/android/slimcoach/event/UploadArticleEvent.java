/*
 * Reports the outcome of publishing a text item: base success and finish flags plus a published
 * flag, content and title, each replaceable through setters.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 发布文章
 */
public class UploadArticleEvent extends BaseForeEvent {

    private String content;
    private String title;
    private boolean published;

    /**
     * Parameter order is success, published, content, title, finished. Content comes before title,
     * and because both are String a swapped call still compiles.
     */
    public UploadArticleEvent(boolean isLoadSucc,boolean published ,String content,String title,boolean isFinished) {
        super(isLoadSucc);
        this.setFinished(isFinished);
        this.published = published;
        this.content = content;
        this.title = title;
    }

    public boolean getPublished() {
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
