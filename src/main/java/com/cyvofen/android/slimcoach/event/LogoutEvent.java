/*
 * Marker event with no fields; a receiver needs nothing beyond its type.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 退出登录
 */
public class LogoutEvent {

    public LogoutEvent() { }
}
