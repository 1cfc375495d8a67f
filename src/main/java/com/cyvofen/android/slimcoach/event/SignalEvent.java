/*
 * Bare signal object with no fields; its type is the entire message.
 */
package com.cyvofen.android.slimcoach.event;

/**
 * 信号
 */
public class SignalEvent {
	public SignalEvent() {
	}
}
