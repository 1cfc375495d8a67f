/*
 * Event delivering a batch of ISlimComment items with a position and a count. The full constructor
 * fills all three through their setters. The success/finished constructor leaves position and
 * count at 0 and comments null. A receiver therefore can't tell an unset position from a real
 * position 0 by the value alone, so it should check comments for null or read the finished flag
 * first.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.ISlimComment;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

import java.util.List;

/**
 *
 * 评测上传评论
 */
public class EvaluateCommentEvent extends BaseForeEvent {

    private int position;

    private int count;

    private List<ISlimComment> comments;

    public EvaluateCommentEvent(boolean success, int position, int count, List<ISlimComment> comments) {
        super(success);
        setPosition(position);
        setCount(count);
        setComments(comments);
    }

    public EvaluateCommentEvent(boolean success, boolean finished) {
        super(success);
        setFinished(finished);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ISlimComment> getComments() {
        return comments;
    }

    public void setComments(List<ISlimComment> comments) {
        this.comments = comments;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
