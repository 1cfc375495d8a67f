package com.cyvofen.android.slimcoach.bean;

/**
 *   	评论表
 */
public class PostComment extends CommentBase {
}
