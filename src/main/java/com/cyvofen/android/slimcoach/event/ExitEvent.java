/*
 * Stateless marker event with no fields; receivers act on its type alone.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 退出程序
 */
public class ExitEvent {
    public ExitEvent() {
    }
}
