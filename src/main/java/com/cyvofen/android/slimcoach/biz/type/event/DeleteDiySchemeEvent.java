/*
 * Reports deletion of a custom scheme; the second constructor also forwards an offline flag to
 * setOffline.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

public class DeleteDiySchemeEvent extends BaseForeEvent {

	public DeleteDiySchemeEvent(boolean ok) {
		super(ok);
	}

	public DeleteDiySchemeEvent(boolean ok, boolean offline) {
		super(ok);
		setOffline(offline);
	}
}
