/*
 * Stateless marker event: the class type is the whole message, with no data to read.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 清除事件
 */
public class ClearEvent {
    public ClearEvent() {
    }
}
