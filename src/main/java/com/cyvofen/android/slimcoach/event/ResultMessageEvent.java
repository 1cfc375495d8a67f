/*
 * Holds a success flag and a message string set by the constructor. setSuccess and setMessage can
 * overwrite either value after the event is built.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 结果消息事件
 */
public class ResultMessageEvent {

    private boolean success;
    private String message;

    public ResultMessageEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
