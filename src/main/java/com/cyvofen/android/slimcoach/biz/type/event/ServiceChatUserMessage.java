/*
 * Event that wraps one MessageBoxNews entity together with a foreground flag and a result flag.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;

/**
 * 服务聊天用户消息
 */
public class ServiceChatUserMessage extends BaseForeEvent {
    private MessageBoxNews message;

    public ServiceChatUserMessage(boolean isForeground,boolean resultCode, MessageBoxNews message) {
        // Unlike the events that call setSuccess, this one passes both flags straight to the
        // two-argument base constructor.
        super(isForeground,resultCode);
        this.message = message;
    }

    public MessageBoxNews getMessage() {
        return message;
    }

    public void setMessage(MessageBoxNews message) {
        this.message = message;
    }
}
