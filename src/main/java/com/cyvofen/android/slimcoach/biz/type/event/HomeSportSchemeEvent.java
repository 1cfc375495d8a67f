/*
 * Carries the result of loading the home-page exercise scheme: success, one HomeSportScheme and
 * the fromLocal flag.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.HomeSportScheme;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

/**
 * 获取首页运动量方案结果
 */
public class HomeSportSchemeEvent extends BaseForeEvent {
	private HomeSportScheme sportScheme;

	public HomeSportSchemeEvent(boolean success, HomeSportScheme sportScheme, boolean fromLocal) {
		super(success);
		this.sportScheme = sportScheme;
		// fromLocal is set after the super call because that call accepts only success.
		setFromLocal(fromLocal);
	}

	public HomeSportScheme getSportScheme() {
		return sportScheme;
	}

	public void setSportScheme(HomeSportScheme sportScheme) {
		this.sportScheme = sportScheme;
	}
}
