/*
 * Generic event that holds one result object of type T and an enabled flag. Its second constructor
 * takes only a result flag and no data.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class SearchResultDetailEvent<T> extends BaseForeEvent {
    /**
     * Simple class name, computed once when the class is initialised.
     */
    public static final String SIMPLE_NAME = SearchResultDetailEvent.class.getSimpleName();
    private boolean enabled;
    private T data;

    public SearchResultDetailEvent(boolean isForeground, boolean enabled, T data) {
        super(isForeground);
        this.enabled = enabled;
        this.data = data;
    }

    /**
     * This path leaves enabled false and data null, because only setSuccess receives the flag.
     */
    public SearchResultDetailEvent(boolean isForeground, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
