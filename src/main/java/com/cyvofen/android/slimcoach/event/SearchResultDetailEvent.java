/*
 * Carries one search result detail of any type T plus a selected flag, and reports whether a
 * detail is present through hasData.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class SearchResultDetailEvent<T> extends BaseForeEvent {

    /**
     * Taken from the class name, so it is the same for every type argument because generic types
     * are erased at runtime.
     */
    public static final String TAG = SearchResultDetailEvent.class.getSimpleName();

    private boolean selected;
    private T detail;

    public SearchResultDetailEvent(boolean ok, boolean selected, T detail) {
        super(ok);
        this.selected = selected;
        this.detail = detail;
    }

    /**
     * detail stays null and selected false on this path, so hasData returns false.
     */
    public SearchResultDetailEvent(boolean ok, boolean finished) {
        super(ok);
        setFinished(finished);
    }

    public T getDetail() {
        return detail;
    }

    public void setDetail(T detail) {
        this.detail = detail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Checks only the detail reference; selected plays no part.
     */
    public boolean hasData() {
        return detail != null;
    }
}
