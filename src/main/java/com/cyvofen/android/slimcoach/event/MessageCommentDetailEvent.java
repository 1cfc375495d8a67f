/*
 * Carries the detail of a message comment together with the network and finished flags.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.MessageCommentDetail;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class MessageCommentDetailEvent extends BaseForeEvent {

    private MessageCommentDetail detail;

    public MessageCommentDetail getDetail() {
        return detail;
    }

    public void setDetail(MessageCommentDetail detail) {
        this.detail = detail;
    }

    /**
     * The detail is stored exactly as passed, so a failed request can supply null here.
     */
    public MessageCommentDetailEvent(boolean hasNetWork, boolean finished, MessageCommentDetail detail) {
        super(hasNetWork, finished);
        this.detail = detail;
    }
    
}
