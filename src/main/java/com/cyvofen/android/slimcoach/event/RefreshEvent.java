/*
 * Marker event with no state; its arrival alone triggers the receiver.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 刷新主页信息
 */
public class RefreshEvent {
    public RefreshEvent() {
    }
}
