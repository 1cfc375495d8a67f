/*
 * Immutable wrapper for one long timestamp: the field is final and has no setter.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 带时间戳的事件
 */
public class TimestampEvent {
    private final long timestamp;

    public TimestampEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
