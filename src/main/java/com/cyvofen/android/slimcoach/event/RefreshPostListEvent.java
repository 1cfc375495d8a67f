package com.cyvofen.android.slimcoach.event;

/**
 * 帖子有变化，帖子列表需要重新加载
 */
public class RefreshPostListEvent {
}
