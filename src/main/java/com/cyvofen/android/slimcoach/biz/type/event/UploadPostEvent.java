/*
 * Event for a post upload that carries the post's title and content and a published flag. The
 * result flag is handed to setSuccess before these fields are stored.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @brief 发布帖子Event
 */
public class UploadPostEvent extends BaseForeEvent {

    private String title;
    private String content;
    /**
     * Kept separate from the result flag given to setSuccess; the constructor stores both values
     * without relating them to each other.
     */
    private boolean published;
    public UploadPostEvent(boolean isForeground, boolean published,String title,String content,boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
        this.published = published;
        this.title = title;
        this.content=content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }
}
