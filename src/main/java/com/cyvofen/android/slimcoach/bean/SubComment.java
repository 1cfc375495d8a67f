package com.cyvofen.android.slimcoach.bean;

/**
 * 一级评论和回复的bean
 */
public class SubComment extends CommentBase {
}
