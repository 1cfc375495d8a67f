/*
 * Event carrying report text as a String; the second constructor calls super(success) and then
 * sets finished with setFinished, rather than the two-argument base constructor, and leaves
 * content null.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class Evaluate7DReportEvent extends BaseForeEvent {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Evaluate7DReportEvent(boolean success, String content) {
        super(success);
        setContent(content);
    }

    public Evaluate7DReportEvent(boolean success, boolean finished) {
        super(success);
        setFinished(finished);
    }
}
