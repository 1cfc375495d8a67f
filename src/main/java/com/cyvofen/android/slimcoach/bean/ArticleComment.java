/*
 * Comment type for articles, adding nothing to what CommentBase defines.
 */
package com.cyvofen.android.slimcoach.bean;

public class ArticleComment extends CommentBase {}
