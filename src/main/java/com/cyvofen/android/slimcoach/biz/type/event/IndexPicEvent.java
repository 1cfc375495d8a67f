/*
 * Signals only whether fetching the home-page picture succeeded; the event itself carries no
 * picture data.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/******************************************************************************
 * File name   :  IndexPicEvent.java
 * <p/>
 * Description :  获取首页图片通知
 ******************************************************************************/
public class IndexPicEvent extends BaseForeEvent {
	/**
	 * 获取首页图片事件结果。
	 * 
	 * @param success
	 *            返回是否获取成功，true为获取成功，false为获取失败。
	 */
	public IndexPicEvent(boolean success) {
		super(success);
	}
}
