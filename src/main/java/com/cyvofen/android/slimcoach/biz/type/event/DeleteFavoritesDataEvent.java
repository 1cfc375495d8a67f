/*
 * Reports the removal of a like.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/***
 * 取消点赞
 */
public class DeleteFavoritesDataEvent extends BaseForeEvent {

	public DeleteFavoritesDataEvent(boolean success) {
		super(success);
	}

	/**
	 * Here b is the success flag, and the parameter named success goes to setOffline.
	 */
	public DeleteFavoritesDataEvent(boolean b, boolean success) {
		super(b);
		setOffline(success);
	}
}
