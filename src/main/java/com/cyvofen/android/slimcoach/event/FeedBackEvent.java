/*
 * Event carrying an integer type next to the success flag; its only constructor takes exactly
 * these two values.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class FeedBackEvent extends BaseForeEvent {

	private int type;

	public FeedBackEvent(boolean success , int type ) {
		super(success);
		setType(type);
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
