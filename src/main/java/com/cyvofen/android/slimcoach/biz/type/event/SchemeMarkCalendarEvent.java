/*
 * Event that holds a calendar mark time as a long, along with a foreground flag and a result flag
 * that the constructor passes to the BaseForeEvent base.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * @brief 标注日历事件
 */
public class SchemeMarkCalendarEvent extends BaseForeEvent {

    private long markTime;

    public SchemeMarkCalendarEvent(boolean isForeground, long markTime, boolean resultCode) {
        super(isForeground);
        setSuccess(resultCode);
        this.markTime = markTime;
    }

    public long getMarkTime() {
        return markTime;
    }

    public void setMarkTime(long markTime) {
        this.markTime = markTime;
    }
}
