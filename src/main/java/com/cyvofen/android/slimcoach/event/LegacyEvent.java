package com.cyvofen.android.slimcoach.event;

/**
 * 遗留事件
 */
@Deprecated
public class LegacyEvent {
}
