/*
 * Pairs a success flag with a message string. Both are set once in the constructor and have no
 * setters, so receivers see fixed values.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 操作结果消息事件
 */
public class ReadOnlyResultEvent {

    private boolean success;
    private String message;

    public ReadOnlyResultEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
