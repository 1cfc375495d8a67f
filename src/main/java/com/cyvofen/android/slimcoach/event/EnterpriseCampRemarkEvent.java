/*
 * Event with no payload reporting a camp remark outcome; the second constructor also passes a
 * finished flag to the base event.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class EnterpriseCampRemarkEvent extends BaseForeEvent {

    public EnterpriseCampRemarkEvent(boolean success) {
        super(success);
    }

    public EnterpriseCampRemarkEvent(boolean success, boolean finished) {
        super(success, finished);
    }
}
