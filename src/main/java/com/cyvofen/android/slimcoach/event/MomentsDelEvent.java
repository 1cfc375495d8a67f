/*
 * Reports a moment deletion tagged with an int type code.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class MomentsDelEvent extends BaseForeEvent {

	/**
	 * These three constants are the named values for type. The constructor and setType accept any
	 * int without checking it.
	 */
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MomentsDelEvent(boolean hasNetWork, int type) {
		super(hasNetWork);
		setType(type);
	}

}
