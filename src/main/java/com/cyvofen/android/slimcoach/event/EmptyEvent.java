/*
 * An event with no payload and no finished flag, carrying only the enabled value passed to
 * BaseForeEvent.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class EmptyEvent extends BaseForeEvent {
	public EmptyEvent(boolean enabled) {
		super(enabled);
	}
}
