/*
 * Reports a posting result: base success and finish flags plus a published flag, content and
 * title. Several getters read the same fields.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 发布阶段目标
 */
public class UploadPostEvent extends BaseForeEvent {
    private String title;
    private String content;
    private boolean published;

    /**
     * Arguments run success, published, content, title, finished; content precedes title, and both
     * are String, so a swap compiles unnoticed.
     */
    public UploadPostEvent(boolean isLoadSucc, boolean published,String content,String title, boolean isFinished) {
        super(isLoadSucc);
        this.setFinished(isFinished);
        this.published = published;
        this.content = content;
        this.title = title;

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

    public boolean getPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    /**
     * Reads the same field as getPublished, so either name returns the same value.
     */
    public boolean isPublished() {
        return published;
    }

    /**
     * Returns content, so getMessage and getContent always give the same string.
     */
    public String getMessage() {
        return content;
    }
}
