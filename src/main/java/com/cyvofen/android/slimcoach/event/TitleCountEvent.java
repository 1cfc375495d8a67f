/*
 * Carries a title, a count and an int index together, and each can be replaced through its own
 * setter after construction.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 未读消息计数
 */
public class TitleCountEvent {

    private String title;
    private int count;
    private int index;

    /**
     * Stores the three values as given with no range checks, so a negative count or index passes
     * through unchanged.
     */
    public TitleCountEvent(String title, int count, int index) {
        this.title = title;
        this.count = count;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
