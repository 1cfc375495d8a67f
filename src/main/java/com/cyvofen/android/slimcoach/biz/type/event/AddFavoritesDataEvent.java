/*
 * Reports the success flag of a like request.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/***
 * 点赞请求
 */
public class AddFavoritesDataEvent extends BaseForeEvent {

	public AddFavoritesDataEvent(boolean success) {
		super(success);
	}

	/**
	 * Here b is the success flag, and the parameter named success goes to setOffline.
	 */
	public AddFavoritesDataEvent(boolean b, boolean success) {
		super(b);
		setOffline(success);
	}

}
