/*
 * Marker event with no data; only its class tells it apart from other events.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 登录事件
 */
public class LoginEvent2 {
    public LoginEvent2() {}
}
