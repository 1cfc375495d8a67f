/*
 * Carries the outcome of loading home-page food schemes: a success flag, an int scheme type and
 * the scheme list. The inherited fromLocal flag is also set at construction.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.HomeFoodScheme;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.List;

/**
 * 获取首页饮食方案结果
 */
public class HomeFoodSchemeEvent extends BaseForeEvent {
	private int schemeType;
	private List<HomeFoodScheme> schemes;

	public HomeFoodSchemeEvent(boolean success, int schemeType, List<HomeFoodScheme> schemes, boolean fromLocal) {
		super(success);
		this.schemeType = schemeType;
		this.schemes = schemes;
		// The one-argument super call takes only success, so fromLocal has to be applied
		// afterwards through the inherited setter.
		setFromLocal(fromLocal);
	}

	public List<HomeFoodScheme> getSchemes() {
		return schemes;
	}

	public void setSchemes(List<HomeFoodScheme> schemes) {
		this.schemes = schemes;
	}

	public int getSchemeType() {
		return schemeType;
	}

	public void setSchemeType(int schemeType) {
		this.schemeType = schemeType;
	}
}
