/*
 * Carries one MessageBoxNews message with the success and finished flags passed to the base
 * constructor together.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;

public class ServiceChatUserMessage extends BaseForeEvent {

    /**
     * Kept as the reference the caller passed; setMessage replaces it.
     */
    private MessageBoxNews message;

    public ServiceChatUserMessage(boolean ok, boolean finished, MessageBoxNews message) {
        super(ok, finished);
        this.message = message;
    }

    public MessageBoxNews getMessage() {
        return message;
    }

    public void setMessage(MessageBoxNews message) {
        this.message = message;
    }
}
