/*
 * Event with no payload that reports whether a camp mark request succeeded; the second constructor
 * also passes a finished flag to the base event.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

/**
 * 点评或者批注 event
 *
 */
public class EnterpriseCampMarkEvent extends BaseForeEvent {

    public EnterpriseCampMarkEvent(boolean success) {
        super(success);
    }

    public EnterpriseCampMarkEvent(boolean success, boolean finished) {
        super(success, finished);
    }
}
