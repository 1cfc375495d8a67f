/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 重置事件
 */
public class ResetEvent2 {
    public ResetEvent2() {
    }

}
