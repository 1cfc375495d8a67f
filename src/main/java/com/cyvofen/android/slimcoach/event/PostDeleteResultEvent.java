/*
 * Reports a post deletion with two boolean flags.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class PostDeleteResultEvent extends BaseForeEvent {

	public PostDeleteResultEvent(boolean finished, boolean flag) {
		super(finished);
		// This runs after the base constructor, so finished takes flag rather than the first
		// argument.
		setFinished(flag);
	}

}
